/*
 * Shows a book's chapter list one page at a time and opens the reader at a tapped chapter.
 * getRefreshDataList, which overrides BaseRefreshActivity, fetches one page of 12 chapters for the
 * book id from the launching intent. Its observer then either replaces the list on page 1 or
 * appends to it, and switches between the list and an error view. The page counter, totalPage,
 * loadingDialog and mContext belong to the base class and are shared with its refresh and
 * load-more handling. initRecyclerView must have created mAdapter before the first response
 * arrives.
 */
package red.yancloud.www.ui.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import red.yancloud.www.R
import red.yancloud.www.base.BaseRefreshActivity
import red.yancloud.www.internet.api.RedCloudApis
import red.yancloud.www.internet.bean.BookCatalog
import red.yancloud.www.ui.adapter.BookCatalogRecyclerAdapter
import red.yancloud.www.ui.read.EPupReadActivity
import red.yancloud.www.util.ToastUtils

class BookCatalogActivity : BaseRefreshActivity(), View.OnClickListener {

    /**
     * Assigned from the intent on each fetch; the item click listener reads it, and items exist
     * only after a fetch has assigned it.
     */
    private lateinit var bookId: String
    private lateinit var mAdapter: BookCatalogRecyclerAdapter
    override fun configViews() {
        super.configViews()
        findViewById<AppCompatTextView>(R.id.title_tv).text = "目录"
        findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener(this)
    }

    override fun initRecyclerView() {
        val mLayoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.bookCatalogActivity_rV).layoutManager = mLayoutManager
        mAdapter =
            BookCatalogRecyclerAdapter(R.layout.item_book_catalog_list)

        findViewById<RecyclerView>(R.id.bookCatalogActivity_rV).adapter = mAdapter
        // Passes the book id and the tapped chapter's id so the reader starts at that chapter; the
        // cast holds because only ChaptersBean lists from the catalog response are added to the
        // adapter.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(mContext, EPupReadActivity::class.java).putExtra(
                    "bookId",
                    bookId
                ).putExtra(
                    "firstbookchapterid",
                    (adapter.data[position] as BookCatalog.DataBean.ChaptersBean).id
                )
            )

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_catalog
    }

    override fun getRefreshDataList() {
        loadingDialog.show()

        // Read again on every refresh and load-more, so each page request names the same book.
        bookId = intent.getStringExtra("bookId")

        // Requests page number page with a fixed page size of "12", both sent as strings.
        RedCloudApis.getInstance().catalog(
            bookId,
            page.toString(),
            "12",
            object : Observer<BookCatalog> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: BookCatalog) {
                    // "0000" is the only success code; any other code shows the server's msg and
                    // replaces the list with the error view.
                    if (t.code == "0000") {
                        findViewById<View>(R.id.errorView).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                            View.VISIBLE
                        // A missing page block, a missing chapter list or an empty chapter list
                        // all count as no data and fall to the else branch.
                        if (t.data?.page != null && t.data?.chapters != null && t.data.chapters.size > 0) {
                            // Updated from each non-empty page, so the stored total follows the
                            // latest response.
                            totalPage = t.data!!.page.totalPage
                            // Page 1 is a fresh load: old chapters are dropped and the
                            // no-more-data state is reset so load-more can run again.
                            if (page == 1) {
                                mAdapter.data.clear()
                                mAdapter.addData(t.data!!.chapters)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                loadingDialog.dismiss()
                                // Returns early after dismissing the dialog itself; the dismiss at
                                // the end of onNext covers only the remaining branches.
                                return
                            } else {
                                mAdapter.addData(t.data!!.chapters)
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                                loadingDialog.dismiss()
                                return
                            }
                        } else {
                            // An empty first page hides the list behind the error view; an empty
                            // later page means every chapter has already loaded.
                            if (page == 1) {
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                                findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                                    View.GONE
                            } else {
                                ToastUtils.showToast(getString(R.string.data_all_load))
                                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                            }
                        }
                    } else {
                        ToastUtils.showToast(t.msg)
                        findViewById<View>(R.id.errorView).visibility = View.VISIBLE
                        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility =
                            View.GONE
                    }
                    loadingDialog.dismiss()
                }

                override fun onError(e: Throwable) {
                    loadingDialog.dismiss()
                    ToastUtils.toastNetErrorMsg()
                    // Lowers the counter after a failed load-more, e.g. page 3 becomes 2; page 1
                    // is never lowered to 0.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> finish()
        }
    }

}
