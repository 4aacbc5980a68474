/*
 * Serves fragments to a view pager from a list filled through `addFragment`, with optional page
 * titles taken by index from a string array. Both constructors use the mode in which only the
 * current page's fragment is resumed.
 */
package red.yancloud.www.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerFragmentAdapter : FragmentPagerAdapter {
    private val mFragmentList = ArrayList<Fragment>()
    /**
     * Null when the one-argument constructor is used. In that case `getPageTitle` returns null for
     * every page.
     */
    private var mTitles: Array<String>? = null

    constructor(fm: FragmentManager) : super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    }

    constructor(fm: FragmentManager, mTitles: Array<String>) : super(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        this.mTitles = mTitles
    }

    /**
     * Returns the backing list itself, typed as read-only, not a copy.
     */
    val fragmentList: List<Fragment>
        get() = mFragmentList

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    /**
     * Does not notify the pager, so the new fragment is not reflected until the pager re-reads the
     * count.
     */
    fun addFragment(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    /**
     * The titles array must have at least as many entries as there are fragments, or this indexes
     * past its end.
     */
    override fun getPageTitle(position: Int): CharSequence? {
            return if(mTitles!=null) mTitles!![position] else null
    }


}
