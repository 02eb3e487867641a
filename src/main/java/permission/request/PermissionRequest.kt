package permission.request

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A permission request that PermissionHelper builds: the host (activity or fragment), the permissions
 * requested the normal way and those that need the special check.
 */
class PermissionRequest(
    val activity: FragmentActivity?,
    val fragment: Fragment?,
    val normalPermissions: MutableSet<String>,
    val specialPermissions: MutableSet<String>
)
