package com.ce.android.base.app.fragment;

import com.ce.android.base.app.util.SocialSignInData;

/**
 * The base of the fragments that report to their host: a sign-in or sign-up finished, or another
 * fragment (sign-in, sign-up, password reset, guest checkout, home) is asked for.
 */
public class BaseFragment extends RootFragment {

    /** Where the fragment is shown: on its own, or inside the checkout's sign-in step. */
    public enum FragmentMode {
        DEFAULT,
        ORDER_AUTHENTICATION
    }

    /** The processes whose end the host is told about. */
    public enum ProcessType {
        SIGN_IN,
        SIGN_UP
    }

    /** The fragments a fragment can ask its host for. */
    public enum LinkType {
        SIGN_IN,
        SIGN_UP,
        SIGN_UP_SCR_LINK_FORGOT_PWD,
        SIGN_IN_SCR_LINK_FORGOT_PWD,
        SIGN_IN_FROM_GUEST_OR_SIGN_UP_PAGE,
        GUEST,
        LOAD_HOME
    }

    /** The host's side: results of processes and requests for other fragments. */
    public interface BaseFragmentStatusListener {
        void isProcessSuccessful(ProcessType processType, boolean isSuccess, boolean isSignUp, String email, String password);

        void requestLoadFragment(LinkType linkType);

        void requestSocialSignUpFragment(SocialSignInData socialSignInData);
    }

    protected FragmentMode fragmentMode = FragmentMode.DEFAULT;
    protected BaseFragmentStatusListener baseFragmentStatusListener;

    public void setFragmentMode(FragmentMode fragmentMode) {
        this.fragmentMode = fragmentMode;
    }

    public void setBaseFragmentStatusListener(BaseFragmentStatusListener baseFragmentStatusListener) {
        this.baseFragmentStatusListener = baseFragmentStatusListener;
    }
}
