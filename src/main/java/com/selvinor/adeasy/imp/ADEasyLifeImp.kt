package com.selvinor.adeasy.imp

import android.content.Intent

/**
 * 生命周期相关
 */
interface ADEasyLifeImp {

    /** onCreate(Activity) **/
    fun onCreate()

    /** onResume(Activity) **/
    fun onResume()

    /** onPause(Activity) **/
    fun onPause()

    /** onDestroy(Activity) **/
    fun onDestroy()

    /** onActivityResult(Activity) **/
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** onRequestPermissionsResult(Activity) **/
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
