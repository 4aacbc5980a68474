package red.yancloud.www.ui.listener

/**
 * @Description 权限点击回调接口
 */
interface OnClickPermissionListener {
    /**
     * 获取权限
     */
    fun permissionObtain()
}
