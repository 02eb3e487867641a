/*
 * Base fragment that inflates the layout named by getLayoutId, tracks whether it is between
 * onResume and onPause, and can replace the activity's wc_layout container with another fragment.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanvifen.draveto.R

abstract class BaseFragment: Fragment() {
    private var resumed = false
    abstract fun getLayoutId():Int

    val tagName = javaClass.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    fun isVisibleToUser(): Boolean {
        // True only when all three hold: resumed, userVisibleHint set and isVisible.
        return resumed && userVisibleHint && isVisible
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    fun showFragment(fragment: BaseFragment){
        if(activity==null)return
        // commit schedules the replacement rather than running it immediately.
        requireActivity().supportFragmentManager.beginTransaction().replace(R.id.wc_layout,fragment).commit()
    }
}
