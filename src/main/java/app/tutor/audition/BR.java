// The app's data-binding ids: one for each variable the layouts' bindings declare and each property they notify
// (_all, 0, is every property), in sorted order.
package app.tutor.audition;

/**
 * setVariable and notifyPropertyChanged use these ids as keys, so each binding class of this
 * module must use the same numbers.
 */
public class BR {
  /**
   * Passing 0 to notifyPropertyChanged refreshes every bound expression, which is why no variable
   * takes this value.
   */
  public static final int _all = 0;

  /** The bindings also name "every property" all. */
  public static final int all = _all;

  /**
   * Named ids start at 1 and follow the names' alphabetical order, for example callback 2 and
   * chapter 3, so a name inserted between them shifts every later id.
   */
  public static final int activityListener = 1;
  public static final int callback = 2;
  public static final int chapter = 3;
  public static final int chapterEntity = 4;
  public static final int checked = 5;
  public static final int detailItem = 6;
  public static final int enabled = 7;
  public static final int entity = 8;
  public static final int eventHandler = 9;
  public static final int footerItem = 10;
  public static final int handler = 11;
  public static final int highlighted = 12;
  public static final int history = 13;
  public static final int item = 14;
  public static final int label = 15;
  public static final int listener = 16;
  public static final int marked = 17;
  public static final int model = 18;
  public static final int navigator = 19;
  public static final int pkHandler = 20;
  public static final int presenter = 21;
  public static final int result = 22;
  public static final int resultModel = 23;
  public static final int scoreModel = 24;
  public static final int shareInfo = 25;
  public static final int shareOptions = 26;
  public static final int sharePlatform = 27;
  public static final int syncReadHandler = 28;
  public static final int title = 29;
  public static final int topicModel = 30;
  public static final int tutorHandler = 31;
  public static final int unitData = 32;
  public static final int unitInfo = 33;
  public static final int variableId = 34;
  public static final int viewModel = 35;
  /**
   * xlData holds the highest id, 36, so there are 36 named ids besides _all.
   */
  public static final int xlData = 36;
}
