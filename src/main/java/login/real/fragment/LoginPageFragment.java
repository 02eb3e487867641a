/*
 * LoginPageFragment extends FastLoginViewModel and adds no members of its own.
 */
package login.real.fragment;

import login.fastlogin.FastLoginViewModel;

public class LoginPageFragment extends FastLoginViewModel {
}
