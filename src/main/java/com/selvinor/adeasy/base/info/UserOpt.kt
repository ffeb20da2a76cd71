package com.selvinor.adeasy.base.info

/**
 * User options of the online config; no field is read yet.
 */
class UserOpt
