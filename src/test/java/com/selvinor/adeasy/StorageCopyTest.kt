/*
 * Checks that the user id is copied to a file in shared storage only once the storage permissions
 * are granted, and read back from it when the id in the app's preferences is cleared.
 */
package com.selvinor.adeasy

import android.Manifest
import com.selvinor.adeasy.inner.identity.IdentityManager
import com.selvinor.adeasy.inner.identity.PrefsCache
import com.selvinor.adeasy.inner.identity.StorageDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageCopyTest {

    @Test
    fun userIdIsRestoredFromSharedStorageOnlyWithThePermission() {
        val app = RuntimeEnvironment.getApplication()
        // The copy lives under StorageDir.rootPath at .config/<package name>/user.config.
        val file = File(StorageDir.rootPath, ".config/${app.packageName}/user.config")
        // The application's own start ran without the permissions, so it must not have written the
        // file.
        assertFalse("started without the permission", file.exists())

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A second init with the permissions granted writes the file.
        IdentityManager.init(app)
        val userId = IdentityManager.getIdInfo().userId
        assertTrue(file.exists())

        // Clearing the stored user info forces the next init to get the id from the shared file.
        PrefsCache.putString("user_info", null)
        IdentityManager.init(app)
        // The same id comes back, so it was restored from the file rather than made anew.
        assertEquals(userId, IdentityManager.getIdInfo().userId)
    }
}
