package com.lanvifen.tutor.base.activity;

/**
 * Base of the tutor screens below BaseUIActivity. The bug-report SDK it was named after is an
 * outside service and is not part of this build, so it only carries the Rx lifecycle.
 */
public class BaseBugTagsActivity extends RxAppCompatActivity {
}
