/*
 * Abstract subclass of BaseNetworkFragment that adds no members.
 */
package com.lanvifen.tutor.core.base2;

import app.ui.fragment.BaseNetworkFragment;

public abstract class TutorBaseComponent extends BaseNetworkFragment {

}
