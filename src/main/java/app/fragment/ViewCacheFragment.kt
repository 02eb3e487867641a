/*
 * Declares an abstract Fragment that also implements ModeHost and adds no members.
 */
package app.fragment

import androidx.fragment.app.Fragment

abstract class ViewCacheFragment : Fragment(), ModeHost
