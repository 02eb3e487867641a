/*
 * Lets the user pick a textbook by filtering a book list by grade and by publisher (vendor). An
 * EkSelectBookBean arrives in the launching intent, a vendor id cached in ConfigHolder overrides
 * the bean's selected vendor, and refreshData filters the books into bookList for the grid. Two
 * dropdown popups inflated from the same layout change selectedGrades or selectedVendor, update
 * the static state maps and re-run refreshData. Tapping a book caches the vendor id, returns
 * map_id and book_title with RESULT_OK and finishes; onDestroy clears the static maps.
 */
package com.lanvifen.college.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.adapter.EkSelectGradeAdapter;
import com.lanvifen.college.core.adapter.EkSelectVendorAdapter;
import com.lanvifen.college.core.adapter.EkVocabularySelectBookAdapter;
import com.lanvifen.college.core.entity.EkSelectBookBean;

import app.util2.ScreenUtil;
import app.common.college.module.config.ConfigHolder;
import lib.base.core.app.helper.ReadSentenceAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EkVocabularySelectBookAct extends BaseActivity {
    private ImageView titleLeftIv;
    private LinearLayout gradesLayout;
    private TextView gradesTv;
    private ImageView gradesArrowIv;
    private LinearLayout vendorLayout;
    private TextView vendorTv;
    private ImageView vendorArrowIv;
    private GridView booksGv;
    /**
     * Starts 700 px above its resting place and slides down over 200 ms; the same instance is used
     * by both popups.
     */
    private TranslateAnimation slideAnimation;
    private EkSelectVendorAdapter vendorAdapter;
    /**
     * Only the vendors whose grade matches the current grade; rebuilt by refreshData, handed to
     * the vendor popup, and indexed by click position in VendorItemClickListener.
     */
    private List<EkSelectBookBean.Vendors> vendorList = new ArrayList<>();
    private EkSelectGradeAdapter gradeAdapter;
    private PopupWindow gradesPopup;
    private PopupWindow vendorsPopup;
    /**
     * Type of the popup shown last (1 grades, 2 vendors), so a tap on the shade view knows which
     * popup to dismiss.
     */
    private int popType;
    private EkVocabularySelectBookAdapter bookAdapter;
    private EkSelectBookBean bookBean;
    private List<EkSelectBookBean.Book> books;
    /**
     * Books currently in the grid, in grid order, so a grid position indexes straight into this
     * list.
     */
    public List<EkSelectBookBean.Book> bookList = new ArrayList<>();
    private List<EkSelectBookBean.Grade> grades;
    private List<EkSelectBookBean.Vendors> vendors;
    private String selectedBook;
    private String selectedGrades;
    private String selectedVendor;
    private View popView;
    /**
     * Keyed by grade id or vendor id, with true marking the checked entry; being static, they are
     * shared across instances and kept until onDestroy clears them.
     */
    public static HashMap<String, Boolean> gradesStates = new HashMap<>();
    public static HashMap<String, Boolean> vendorsStates  = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_act_ek_vocabulary_select_book_layout);
        initViews();
        setupData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so a later launch does not start with checked ids left over from this one.
        vendorsStates.clear();
        gradesStates.clear();
    }

    private void initViews() {
        titleLeftIv = findViewById(R.id.title_iv_left);
        gradesLayout = findViewById(R.id.ek_select_grades_layout);
        gradesTv = findViewById(R.id.ek_select_grades_tv);
        gradesArrowIv = findViewById(R.id.ek_select_grades_arrow_iv);
        vendorLayout = findViewById(R.id.ek_select_vendor_layout);
        vendorTv = findViewById(R.id.ek_select_vendor_tv);
        vendorArrowIv = findViewById(R.id.ek_select_vendor_arrow_iv);
        booksGv = findViewById(R.id.ek_select_books_gv);

        booksGv.setOnItemClickListener(new BookItemClickListener());
        titleLeftIv.setOnClickListener(new ViewClickListener());
        gradesLayout.setOnClickListener(new ViewClickListener());
        vendorLayout.setOnClickListener(new ViewClickListener());
    }

    private void setTitle() {
        setTextStr(true, "选择教材");
        settitleBG(Color.rgb(255, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
    }

    private void setupData() {
        setTitle();
        // From y = -700 to y = 0 with no horizontal movement, giving the popup content a drop-down
        // slide.
        slideAnimation = new TranslateAnimation(0F, 0F, -700F, 0F);
        slideAnimation.setDuration(200L);
        bookAdapter = new EkVocabularySelectBookAdapter(mContext);
        Intent intent = getIntent();
        // Precondition: the caller must put the bean under "data"; the dereference on the next
        // line assumes it is present.
        bookBean = (EkSelectBookBean) intent.getSerializableExtra("data");
        books = bookBean.getBooks();
        grades = bookBean.getGrades();
        vendors = bookBean.getVendors();
        selectedBook = bookBean.getSelected_book();
        selectedGrades = bookBean.getSelected_grades();
        selectedVendor = bookBean.getSelected_vendor();
        //本地缓存中有选中的出版社时，以缓存中的为准
        String vendor = ConfigHolder.getInstance().getSelectedVendorId();
        // Any cached id other than the empty string replaces the vendor that came with the bean.
        if (!"".equals(vendor)) {
            selectedVendor = vendor;
        }
        refreshData(selectedBook, selectedGrades, selectedVendor);
    }

    /**
     * @param selectBook   选中的书本
     * @param selectGrades 选中的年级
     * @param vendor       选中的出版社
     */
    private void refreshData(String selectBook, String selectGrades, String vendor) {
        // Finds the grade whose id matches, shows its title and marks it true; other entries in
        // gradesStates are left as they are here.
        if (grades != null && grades.size() > 0 && !TextUtils.isEmpty(selectGrades)) {
            for (EkSelectBookBean.Grade grade : grades) {
                if (selectGrades.equals(grade.getGrades_id())) {
                    gradesTv.setText(grade.getGrades_title());
                    gradesStates.put(grade.getGrades_id(), true);
                }
            }
        }
        // Rebuilds vendorList from scratch so that it only holds vendors of the selected grade,
        // and looks for the requested vendor among them at the same time.
        if (vendors != null && vendors.size() > 0 && !TextUtils.isEmpty(vendor)) {
            vendorList.clear();
            boolean vendorFound = false;
            for (EkSelectBookBean.Vendors vendors1 : vendors) {
                if (selectGrades.equals(vendors1.getGrades_id())) {
                    vendorList.add(vendors1);
                    if (vendor.equals(vendors1.getVendor_id())) {
                        vendorTv.setText(vendors1.getVendor_title());
                        vendorsStates.put(vendors1.getVendor_id(), true);
                        vendorFound = true;
                    }
                }
            }
            // Fallback when the requested vendor does not belong to this grade. For example, grade
            // vendors [A, B] with requested vendor C give vendor = A, label A, and only A marked
            // true. The value "0" is exempt and is passed on unchanged to the book filter.
            if (!vendorFound && !"0".equals(vendor) && vendorList.size() > 0) {
                vendor = vendorList.get(0).getVendor_id();
                // Written back to the field so later refreshes and the vendor id cached on book
                // click use the fallback.
                selectedVendor = vendor;
                vendorTv.setText(vendorList.get(0).getVendor_title());
                for (String key : vendorsStates.keySet()) {
                    vendorsStates.put(key, false);
                }
                vendorsStates.put(vendor, true);
            }
        }
        // If any of these inputs is null or empty, bookList and the grid keep whatever they showed
        // before.
        if (books != null && books.size() > 0 && !TextUtils.isEmpty(selectBook) && !TextUtils.isEmpty(selectGrades) && !TextUtils.isEmpty(vendor)) {
            bookList.clear();
            for (EkSelectBookBean.Book book : books) {
                // With vendor "0" every book of the grade is kept, whatever its vendor; otherwise
                // both the vendor and the grade must match.
                if ("0".equals(vendor)) {
                    if (selectGrades.equals(book.getGrades_id())) {
                        bookList.add(book);
                    }
                } else if (vendor.equals(book.getVendor_id()) && selectGrades.equals(book.getGrades_id())) {
                    bookList.add(book);
                }
            }
            // The book id is given to the adapter before the list, and the adapter is set again on
            // each refresh so the grid rebinds to the refilled bookList.
            bookAdapter.setBookId(selectBook);
            bookAdapter.setBooks(bookList);
            booksGv.setAdapter(bookAdapter);
        }
    }

    /**
     * Called when a popup is dismissed, so neither tab stays highlighted.
     */
    private void resetTextColors() {
        gradesTv.setTextColor(getResources().getColor(R.color.color_999999));
        vendorTv.setTextColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * 1 highlights the grades tab and 2 the vendor tab, each greying the other; any other value
     * changes nothing.
     */
    private void highlightTabColors(int popType) {
        switch (popType) {
            case 1:
                gradesTv.setTextColor(getResources().getColor(R.color.color_ffaa00));
                vendorTv.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 2:
                vendorTv.setTextColor(getResources().getColor(R.color.color_ffaa00));
                gradesTv.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            default:
                break;
        }
    }

    /**
     * The window argument is the field's current value, so on the first open of each type it is
     * null and a window is built; the switch below stores it back into gradesPopup or
     * vendorsPopup. Height is 5/6 of the screen with integer division first, e.g. 1920 / 6 * 5 =
     * 1600.
     */
    private void showPopupWindow(PopupWindow window, final int type) {
        if (window == null) {
            popView = View.inflate(mContext, R.layout.college_popwindow_select_course, null);
            window = new PopupWindow(popView, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight() / 6 * 5);
            // A background drawable plus outside touchable lets a touch outside the window dismiss
            // it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            window.setTouchable(true);
            // The shade view is routed to ViewClickListener, which closes whichever popup popType
            // names.
            View pop_shade_v = popView.findViewById(R.id.pop_shade_v);
            pop_shade_v.setOnClickListener(new ViewClickListener());
        }
        // Re-read from the window being shown, because popView may still refer to the other
        // popup's content.
        popView = window.getContentView();
        final ListView listView = popView.findViewById(R.id.stage_listview);
        switch (type) {
            case 1:
                gradesPopup = window;
                // A fresh adapter on every show; grades get the full grade list, vendors get the
                // filtered vendorList.
                gradeAdapter = new EkSelectGradeAdapter(mContext);
                listView.setAdapter(gradeAdapter);
                gradeAdapter.setGrades(grades);
                // Runs after the data has been set, so it works on the filled adapter.
                ReadSentenceAdapter.adjustListViewHeight(listView);
                gradeAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new GradeItemClickListener());
                gradesArrowIv.setBackgroundResource(R.drawable.college_arrow_tutor_up);
                break;
            case 2:
                vendorsPopup = window;
                vendorAdapter = new EkSelectVendorAdapter(mContext);
                listView.setAdapter(vendorAdapter);
                vendorAdapter.setVendors(vendorList);
                ReadSentenceAdapter.adjustListViewHeight(listView);
                vendorAdapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new VendorItemClickListener());
                vendorArrowIv.setBackgroundResource(R.drawable.college_arrow_tutor_up);
                break;
            default:
                break;
        }
        popType = type;
        // Replaced on every show; the captured type decides which arrow is turned back down.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTextColors();
                switch (type) {
                    case 1:
                        gradesArrowIv.setBackgroundResource(R.drawable.college_arrow_down);
                        break;
                    case 2:
                        vendorArrowIv.setBackgroundResource(R.drawable.college_arrow_down);
                        break;
                    default:
                        break;
                }
            }
        });
        popView.setAnimation(slideAnimation);
        popView.startAnimation(slideAnimation);
        popView.setVisibility(View.VISIBLE);
        // Both popups drop down from the grades tab, offset 5 px left and 10 px down.
        window.showAsDropDown(gradesLayout, -5, 10);
    }

    /**
     * Assumes the popup for that type has already been created by showPopupWindow.
     */
    private void dismissPopup(int type) {
        switch (type) {
            case 1:
                gradesArrowIv.setBackgroundResource(R.drawable.college_arrow_down);
                gradesPopup.dismiss();
                break;
            case 2:
                vendorArrowIv.setBackgroundResource(R.drawable.college_arrow_down);
                vendorsPopup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by view id: back finishes, the two tabs open their popup and highlight, and the
     * shade closes the open popup.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.title_iv_left) {
                finish();
            } else if (viewId == R.id.ek_select_grades_layout) {
                showPopupWindow(gradesPopup, 1);
                highlightTabColors(1);
            } else if (viewId == R.id.ek_select_vendor_layout) {
                showPopupWindow(vendorsPopup, 2);
                highlightTabColors(2);
            } else if (viewId == R.id.pop_shade_v) {
                dismissPopup(popType);
            }
        }
    }

    private class GradeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tag holds the adapter's view holder, whose radio button is checked directly so
            // the tap shows at once.
            EkSelectGradeAdapter.GradeViewHolder viewHolder = (EkSelectGradeAdapter.GradeViewHolder) view.getTag();
            // Every known entry is reset to false first, so at most one grade is true afterwards.
            for (String key : gradesStates.keySet()) {
                gradesStates.put(key, false);
            }
            viewHolder.radioButton.setChecked(true);
            // The position indexes grades, the same list the grade adapter was given.
            selectedGrades = grades.get(position).getGrades_id();
            gradesStates.put(selectedGrades, viewHolder.radioButton.isChecked());
            gradeAdapter.notifyDataSetChanged();
            dismissPopup(1);
            // The vendor is rechecked against the new grade and may fall back to the first vendor
            // of that grade.
            refreshData(selectedBook, selectedGrades, selectedVendor);
        }
    }

    private class VendorItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EkSelectVendorAdapter.VendorViewHolder viewHolder = (EkSelectVendorAdapter.VendorViewHolder) view.getTag();
            // Same single-selection reset as for grades, applied to vendorsStates.
            for (String key : vendorsStates.keySet()) {
                vendorsStates.put(key, false);
            }
            viewHolder.radioButton.setChecked(true);
            // The position indexes vendorList, which backs the vendor adapter, not the full
            // vendors list.
            selectedVendor = vendorList.get(position).getVendor_id();
            vendorsStates.put(selectedVendor, viewHolder.radioButton.isChecked());
            vendorAdapter.notifyDataSetChanged();
            dismissPopup(2);
            refreshData(selectedBook, selectedGrades, selectedVendor);
        }
    }

    private class BookItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击的时候缓存选中vendor_id
            ConfigHolder.getInstance().saveSelectedVendorId(selectedVendor);
            // Marks the tapped book in the adapter before the result is sent.
            bookAdapter.setBookId(bookList.get(position).getBook_id());
            bookAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            // The caller receives the tapped book's map id and title; the activity then finishes.
            intent.putExtra("map_id", bookList.get(position).getMap_id());
            intent.putExtra("book_title", bookList.get(position).getBook_title());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
