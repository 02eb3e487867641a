/*
 * A PermissionX rationale dialog, for API 30 and above per its own comment, that shows a message,
 * a custom positive-button label and one row per distinct permission group among the requested
 * permissions. onCreate inflates the binding, fills the texts and builds the rows. The overrides
 * then hand the library the two buttons and the permission list. Permissions missing from the
 * group map still get requested but get no row. Rows are deduplicated by group through a set that
 * lives as long as the dialog.
 */
package com.m7.imkfsdk.utils.permission

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.lanvifen.students.R
import com.m7.imkfsdk.databinding.CustomDialogLayoutBinding
import com.m7.imkfsdk.databinding.PermissionsItemBinding
import com.permissionx.guolindev.dialog.RationaleDialog

/*****************************
 *
 * API 30 之后使用这个
 *
 *****************************/
@TargetApi(Build.VERSION_CODES.R)
class CustomDialogE(
    context: Context,
    private val message: String,
    private val positiveBtnText: String,
    private val permissions: List<String>,
) : RationaleDialog(context, R.style.CustomDialog) {

    /**
     * Assigned only in onCreate. The button getters read it, so calling them before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: CustomDialogLayoutBinding

    // 权限对应权限组
    private val permissionMap = mapOf(
        Manifest.permission.READ_CALENDAR to Manifest.permission_group.CALENDAR,
        Manifest.permission.WRITE_CALENDAR to Manifest.permission_group.CALENDAR,
        Manifest.permission.READ_CALL_LOG to Manifest.permission_group.CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG to Manifest.permission_group.CALL_LOG,
        Manifest.permission.PROCESS_OUTGOING_CALLS to Manifest.permission_group.CALL_LOG,
        Manifest.permission.CAMERA to Manifest.permission_group.CAMERA,
        Manifest.permission.READ_CONTACTS to Manifest.permission_group.CONTACTS,
        Manifest.permission.WRITE_CONTACTS to Manifest.permission_group.CONTACTS,
        Manifest.permission.GET_ACCOUNTS to Manifest.permission_group.CONTACTS,
        Manifest.permission.ACCESS_FINE_LOCATION to Manifest.permission_group.LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION to Manifest.permission_group.LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION to Manifest.permission_group.LOCATION,
        Manifest.permission.RECORD_AUDIO to Manifest.permission_group.MICROPHONE,
        Manifest.permission.READ_PHONE_STATE to Manifest.permission_group.PHONE,
        Manifest.permission.READ_PHONE_NUMBERS to Manifest.permission_group.PHONE,
        Manifest.permission.CALL_PHONE to Manifest.permission_group.PHONE,
        Manifest.permission.ANSWER_PHONE_CALLS to Manifest.permission_group.PHONE,
        Manifest.permission.ADD_VOICEMAIL to Manifest.permission_group.PHONE,
        Manifest.permission.USE_SIP to Manifest.permission_group.PHONE,
        Manifest.permission.ACCEPT_HANDOVER to Manifest.permission_group.PHONE,
        Manifest.permission.BODY_SENSORS to Manifest.permission_group.SENSORS,
        Manifest.permission.ACTIVITY_RECOGNITION to Manifest.permission_group.ACTIVITY_RECOGNITION,
        Manifest.permission.SEND_SMS to Manifest.permission_group.SMS,
        Manifest.permission.RECEIVE_SMS to Manifest.permission_group.SMS,
        Manifest.permission.READ_SMS to Manifest.permission_group.SMS,
        Manifest.permission.RECEIVE_WAP_PUSH to Manifest.permission_group.SMS,
        Manifest.permission.RECEIVE_MMS to Manifest.permission_group.SMS,
        Manifest.permission.READ_EXTERNAL_STORAGE to Manifest.permission_group.STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE to Manifest.permission_group.STORAGE,
        Manifest.permission.ACCESS_MEDIA_LOCATION to Manifest.permission_group.STORAGE,
    )

    // 使用 HashSet 记录已添加的权限组
    private val groupSet = HashSet<String>()

    /**
     * Builds the rows in the order of the permissions list, adding a row only for the first
     * permission that maps to each group.
     */
    @SuppressLint("SetTextI18n")
    private fun buildPermissionsLayout() {
        // A permission with no entry in permissionMap yields null and is skipped, so it shows no
        // row.
        permissions.forEach {
            val permissionGroup: String? = permissionMap[it]
            // READ_CONTACTS followed by WRITE_CONTACTS both map to CONTACTS, so only the first
            // adds a row and the second finds the group already in groupSet.
            if (permissionGroup != null && !groupSet.contains(permissionGroup)) {
                // Inflated with the parent for layout params but not attached, since it is added
                // explicitly below.
                val permissionsItemBinding: PermissionsItemBinding =
                    PermissionsItemBinding.inflate(
                        layoutInflater,
                        binding.permissionsLayout,
                        false
                    )
                // The label comes from the system's group info. getPermissionGroupInfo throws
                // PackageManager.NameNotFoundException if the device does not define that group.
                permissionsItemBinding.root.text = "允许使用" + context.packageManager.getPermissionGroupInfo(
                    permissionGroup, 0
                ).loadLabel(context.packageManager)
                binding.permissionsLayout.addView(permissionsItemBinding.root)
                groupSet.add(permissionGroup)
            }
        }
    }

    /**
     * PermissionX reads these buttons after the dialog is created to attach its own click
     * handling.
     */
    override fun getNegativeButton() = binding.negativeBtn

    /**
     * Returns every permission passed in, including those that produced no row.
     */
    override fun getPermissionsToRequest() = permissions

    override fun getPositiveButton() = binding.positiveBtn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before the texts and buildPermissionsLayout, which adds rows
        // into binding.permissionsLayout.
        binding = CustomDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.messageText.text = message
        binding.positiveBtn.text = positiveBtnText
        buildPermissionsLayout()
        window?.apply {
            // The width is 80% of the screen, so a 1080 px display gives 864 px, while the height
            // keeps the window's current value.
            setLayout((this@CustomDialogE.context.resources.displayMetrics.widthPixels * 0.8).toInt(), attributes.height)
        }
    }

}
