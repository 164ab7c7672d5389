/*
 * Robolectric tests of the package check. FoolTools.isFool accepts only the running app's own
 * package name, and AdManager.loadConfig throws IllegalArgumentException when no listed package
 * matches this app.
 */
package ad.core

import com.example.ad_lib.sdk.FoolTools
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PackageCheckTest {

    @Test
    fun onlyThisAppsOwnPackagePasses() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(FoolTools.isFool(app, app.packageName))
        assertFalse(FoolTools.isFool(app, "com.other.app"))
        // An empty name is refused too.
        assertFalse(FoolTools.isFool(app, ""))
    }

    @Test
    fun theConfigIsRefusedWhenNoListedPackageIsThisApp() {
        AdManager.application = RuntimeEnvironment.getApplication()
        assertThrows(IllegalArgumentException::class.java) { AdManager.loadConfig() }
    }
}
