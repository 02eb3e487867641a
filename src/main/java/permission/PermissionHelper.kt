/*
 * Splits requested permissions into two ordered sets for a PermissionRequest: those in
 * PermissionConfig's special permissions and all others. Background location is then moved to the
 * ordinary set on API 29, and on API 30 when the app targets below 30.
 */
package permission

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import permission.config.PermissionConfig
import permission.request.PermissionRequest

class PermissionHelper {
    private var activity: FragmentActivity? = null
    /**
     * Stays null with the only shown constructor and is passed on to PermissionRequest as is.
     */
    private var fragment: Fragment? = null

    /**
     * construct PermissionHelper with Activity
     */
    constructor(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * set permissions to request
     */
    fun request(vararg permissions: String): PermissionRequest {
        return buildRequest(listOf(*permissions))
    }

    fun buildRequest(permissionList: List<String>): PermissionRequest {
        // LinkedHashSet drops duplicate names while keeping request order.
        val needCheckList: MutableSet<String> = LinkedHashSet()
        val notCheckList: MutableSet<String> = LinkedHashSet()

        // read apiLevel
        val osSdkInt = Build.VERSION.SDK_INT
        // read targetSdk which declared by apk.
        val targetSdk = activity?.applicationInfo?.targetSdkVersion ?: fragment!!.requireContext().applicationInfo.targetSdkVersion

        // first separate requestParams into different modes
        for (permission in permissionList.toList()) {
            // Example: if only background location is special, requesting CAMERA twice plus
            // background location on API 29 leaves needCheck empty and notCheck holding CAMERA,
            // then background location.
            if (PermissionConfig.specialPermissions().contains(permission)) {
                needCheckList.add(permission)
            } else {
                notCheckList.add(permission)
            }
        }

        // handle background location
        if (needCheckList.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            // on Q（29）, request background location as a normal permission
            if (osSdkInt == Build.VERSION_CODES.Q
            ) {
                needCheckList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                notCheckList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
            // on R（30）, only when targetSdk < 30
            else if (osSdkInt == Build.VERSION_CODES.R
                && targetSdk < Build.VERSION_CODES.R
            ) {
                // On API 30 with targetSdk 30 or higher, and on any other API level, background
                // location stays in the special set.
                needCheckList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                notCheckList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
        }
        return PermissionRequest(activity, fragment, notCheckList, needCheckList)
    }
}
