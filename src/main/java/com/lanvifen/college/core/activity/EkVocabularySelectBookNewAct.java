/*
 * Lets the user pick a textbook for the vocabulary feature and returns the choice to the caller.
 * setupData reads an EkSelectBookBean from the "data" extra, fills a four-column grade grid and a
 * book list held in a bottom popup, then filters the books by the default grade. A grade tap
 * updates selectedGrades, filters again through applyBookFilter, shows the empty layout when
 * nothing matches, and opens the popup, which dims the window until it is dismissed. A book tap
 * saves the vendor to SelectionCache and finishes with RESULT_OK. onCreate must run initViews
 * before setupData, because setupData uses the views that initViews finds.
 */
package com.lanvifen.college.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.college.adapter.BookAdapter;
import app.college.adapter.GradeAdapter;
import app.lib.college.core.store.SelectionCache;

import com.lanvifen.business.activity.BaseActivity;
import com.lanvifen.college.core.R;
import com.lanvifen.college.core.entity.EkSelectBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 词汇量教材选择
 */
public class EkVocabularySelectBookNewAct extends BaseActivity {

    public ImageView backIv;
    public ImageView selectBookIv;//弹出书目列表按钮
    public ImageView noBookCloseIv;//关闭按钮
    public TextView bookTv;
    public RecyclerView gradeRv;
    public RecyclerView bookRv;

    
    public EkSelectBookBean selectBookBean;
    /**
     * selectedGrades follows each grade tap, while selectedBook keeps the bean's value;
     * selectedVendor is stored and saved but plays no part in choosing books.
     */
    public String selectedVendor, selectedBook, selectedGrades;
    public android.widget.PopupWindow popupWindow;
    public View popupView;
    public ClickListener clickListener = new ClickListener();
    public GradeAdapter gradeAdapter;
    public BookAdapter bookAdapter;
    public ConstraintLayout noBookLayout;

    public List<EkSelectBookBean.Book> books;
    /**
     * Created once and reused by applyBookFilter; the book click reads it by adapter position, so
     * it must hold the same books, in the same order, as the list last given to bookAdapter.
     */
    public List<EkSelectBookBean.Book> filteredBooks = new ArrayList<>();
    public List<EkSelectBookBean.Grade> grades;

    public final void initViews() {
        backIv = findViewById(R.id.title_iv_left);
        backIv.setOnClickListener(clickListener);
        bookTv = findViewById(R.id.tv_book);
        selectBookIv = findViewById(R.id.iv_select_book);
        bookTv.setOnClickListener(clickListener);
        selectBookIv.setOnClickListener(clickListener);
        gradeRv = findViewById(R.id.rv_grade);
        // The popup layout is inflated once with no parent; bookRv, noBookCloseIv and noBookLayout
        // live inside it, so they are looked up on popupView, not on the activity.
        popupView = LayoutInflater.from(this).inflate(R.layout.college_select_book_popupwindow, null);
        popupWindow = new android.widget.PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // showPopup dims the window to 0.3, so every dismissal, by the close button or by a touch
        // outside, must restore 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //窗口关闭变亮
                applyWindowAlpha(1f);
            }
        });
        bookRv = popupView.findViewById(R.id.rv_book);
        noBookCloseIv = popupView.findViewById(R.id.iv_select_no_book_close);
        noBookCloseIv.setOnClickListener(clickListener);
        noBookLayout = popupView.findViewById(R.id.cl_select_no_book);
    }

    /**
     * Dims by lowering the activity window's own alpha; the popup is a separate window, so it
     * keeps full opacity.
     */
    public final void applyWindowAlpha(Float alpha) {
        //设置背景变暗，弹窗单独显示
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha; //背景透明度(0.0~1.0)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.college_activity_select_book_new);
        // initViews must come first, because setupData attaches adapters to gradeRv and bookRv and
        // its listeners use noBookLayout.
        initViews();
        setupData();
    }

    //按年级筛选book显示数据,并更新选中的书名
    public final void applyBookFilter(String selectedBook, String selectedGrades, String selectedVendor) {
        if (grades != null && grades.size() > 0 && !TextUtils.isEmpty(selectedGrades)) {
            for (EkSelectBookBean.Grade grade : grades) {
                if (selectedGrades.equals(grade.getGrades_id())) {
                }
            }
        }
        // A missing list or empty grade id returns before the clear, so filteredBooks and the
        // adapter keep the previous grade's books.
        if (books == null || books.size() <= 0 || TextUtils.isEmpty(selectedGrades))
            return;
        // Clearing in place keeps the same list instance that the book click indexes into.
        filteredBooks.clear();
        for (EkSelectBookBean.Book book : books) {
            // Only the grade decides membership. selectedVendor is never compared with a book.
            if ( selectedGrades.equals(book.getGrades_id())) {
                filteredBooks.add(book);
                // selectedBook must be non-null once a book of the grade is reached; a match sets
                // the header text but does not stop the loop.
                if (selectedBook.equals(book.getBook_id())) {
                    String title = book.getBook_title();

                    // For a title like 七年级上册, lastIndexOf gives 1, so the text becomes 七年级 plus a
                    // space plus 上册; a title that starts with the marker (index 0) or lacks it
                    // (-1) is shown unchanged.
                    int keyIndex = book.getBook_title().lastIndexOf("年级");
                    if (keyIndex > 0 && !book.isFixed()) {
                        bookTv.setText(title.substring(0, keyIndex + 2).concat(" ").concat(title.substring(keyIndex + 2)));
                    } else {
                        bookTv.setText(book.getBook_title());
                    }
                }
            }
        }
        // The adapter highlights the bean's book id only if that book is in the new grade's list.
        bookAdapter.setSelectedBookId(selectedBook);
        bookAdapter.setBooks( filteredBooks);
    }

    /**
     * 弹窗弹出
     */
    public final void showPopup() {
        applyWindowAlpha(0.3f);
        popupWindow.setFocusable(true);//要为popWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.college_select_book_popup_anim);
        // Shown at the bottom edge at full width and content height, as sized in initViews, with
        // its own animation style.
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * One listener serves the back arrow, the book title, the arrow next to it and the close
     * button inside the popup, and tells them apart by view id.
     */
    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.title_iv_left) {
                finish();
            } else if (id == R.id.tv_book) {
                //弹出书目列表popupwindow
                showPopup();
            } else if (id == R.id.iv_select_book) {
                //弹出书目列表popupwindow
                showPopup();
            } else if (id == R.id.iv_select_no_book_close) {
                //关闭书目列表popupwindow
                popupWindow.dismiss();
            }
        }
    }

    public final void setupData() {
        setTitle();
        bookAdapter = new BookAdapter(mContext);
        bookAdapter.setOnItemClickListener(new BookAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Saving before finishing lets the next opening of this screen read the vendor
                // back through getSavedVendor in setupData.
                SelectionCache.getInstance().saveSelectedVendor(selectedVendor);
                bookAdapter.setSelectedBookId(filteredBooks.get(position).getBook_id());
                bookAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // The caller receives the tapped book's map_id and book_title, not its book_id.
                intent.putExtra("map_id", filteredBooks.get(position).getMap_id());
                intent.putExtra("book_title", filteredBooks.get(position).getBook_title());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // The "data" extra is required; without it selectBookBean is null and the next line
        // throws.
        selectBookBean = (EkSelectBookBean) getIntent().getSerializableExtra("data");
        books = selectBookBean.getBooks();
        grades = selectBookBean.getGrades();
        selectedBook = selectBookBean.getSelected_book();
        //默认选择的年级
        selectedGrades = selectBookBean.getSelected_grades();
        //默认选择的出版社
        selectedVendor = selectBookBean.getSelected_vendor();
        String vendor = SelectionCache.getInstance().getSavedVendor();
        // Only an empty cached string keeps the bean's vendor; any other value, null included,
        // replaces it.
        if (!"".equals(vendor)) {
            selectedVendor = vendor;
        }
        
        gradeAdapter = new GradeAdapter(mContext, grades, selectedGrades);
        gradeAdapter.setOnItemClickListener(new GradeAdapter.OnGradeClickListener() {
            @Override
            public void onClick(int position) {
                // Stores the grade id, moves the grade highlight, filters again, then shows either
                // the list or the empty layout and opens the popup.
                selectedGrades = grades.get(position).getGrades_id();
                gradeAdapter.setSelectedGradeId(selectedGrades);
                gradeAdapter.notifyDataSetChanged();
                applyBookFilter(selectedBook, selectedGrades, selectedVendor);
                bookAdapter.notifyDataSetChanged();
                // An empty grade id returns from applyBookFilter before the clear, so this test
                // then sees the previous grade's books.
                if (filteredBooks == null || filteredBooks.size() == 0) {
                    bookRv.setVisibility(View.GONE);
                    noBookLayout.setVisibility(View.VISIBLE);
                } else {
                    bookRv.setVisibility(View.VISIBLE);
                    noBookLayout.setVisibility(View.GONE);
                    // A new grade's list starts at the top instead of keeping the old scroll
                    // offset.
                    bookRv.scrollToPosition(0);
                }
                // The popup opens even when no book matches, showing the empty layout, whose close
                // button dismisses it.
                showPopup();
            }
        });

        // Grades are laid out four per row in a vertically scrolling grid.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        gradeRv.setLayoutManager(gridLayoutManager);
        gradeRv.setAdapter(gradeAdapter);
        
        bookRv.setLayoutManager(new LinearLayoutManager(this));
        bookRv.setAdapter(bookAdapter);
        
        // Fills the book list for the bean's default grade so it is ready for the first popup; the
        // popup itself is not shown here.
        applyBookFilter(selectedBook, selectedGrades, selectedVendor);
    }

    public final void setTitle() {
    }

}
