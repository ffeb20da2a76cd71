/*
 * Checks that IdentityManager makes a user id once and saves it under user_info in a form that
 * doesn't contain it. It also checks that the id reports the OAID the MDID SDK gives, that it
 * comes back after another init together with a vaid, and that an unreadable saved copy is
 * replaced by a new id that is saved again.
 */
package com.selvinor.adeasy

import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.selvinor.adeasy.inner.identity.IdentityManager
import com.selvinor.adeasy.inner.identity.PrefsCache
import com.selvinor.adeasy.msg.request.EventAdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IdentityTest {

    @Test
    fun userIdIsMadeOnceSavedEncryptedAndRestoredAndACorruptCopyGivesANewOne() {
        val app = RuntimeEnvironment.getApplication()
        val info = IdentityManager.getIdInfo()
        val userId = info.userId!!
        val saved = PrefsCache.getString("user_info", null)!!
        assertFalse("saved encrypted", saved.contains(userId))
        var oaid: String? = null
        // The SDK is asked directly, so the comparison holds for whatever OAID this environment
        // gives, null included.
        MdidSdkHelper.InitSdk(app, false, object : IIdentifierListener {
            override fun OnSupport(support: Boolean, supplier: IdSupplier?) {
                oaid = supplier?.oaid
            }
        })
        assertEquals(oaid, info.oaid)
        // EventAdRequest takes its code from the same user id.
        assertEquals(userId, EventAdRequest().code)

        IdentityManager.init(app)
        assertEquals(userId, IdentityManager.getIdInfo().userId)
        assertNotNull(IdentityManager.getIdInfo().vaid)

        // A saved value that can't be decrypted must lead to a fresh id, not a failure, and must
        // be overwritten.
        PrefsCache.putString("user_info", "not a saved identity")
        IdentityManager.init(app)
        assertNotEquals(userId, IdentityManager.getIdInfo().userId)
        assertNotEquals("not a saved identity", PrefsCache.getString("user_info", null))
    }
}
