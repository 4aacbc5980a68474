package red.yancloud.www.ui.read

/**
 * @Description: 抽屉页面切换回调.
 */
interface OnDrawerPageChangeListener {
    /**
     * 页面控制
     */
    fun onPageSelected(isLast: Boolean)
}
