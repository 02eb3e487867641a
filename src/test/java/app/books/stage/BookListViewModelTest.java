/*
 * Drives BookListViewModel in a fixed setup order: stage, cogradient mode and target book id, then
 * initBookLists. It then passes an AllBooksEntity to handleBooksEntity. The tests read back the
 * per-grade book lists, the selected grade index, the position of the chosen book, its checked
 * flag and the stage title. Sync books are placed by their grade string, and continuation books by
 * each entry of gradeArr. Two tests store a tutor grade through TutorPrefs first, because the
 * selected grade of a book listed for every grade follows it.
 */
package app.books.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvifen.tutor.entity.AllBooksEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import tutor.store.TutorPrefs;

/** The books of a stage are grouped by grade, and the current book is located among them. */
@RunWith(RobolectricTestRunner.class)
public class BookListViewModelTest {

    /**
     * Builds a sync book whose title comes from its id, so only the id and the grade change
     * between cases.
     */
    private static AllBooksEntity.CogradientBooksBean syncBook(String id, String grade) {
        AllBooksEntity.CogradientBooksBean book = new AllBooksEntity.CogradientBooksBean();
        book.setBookId(id);
        book.setBookTitle("book " + id);
        book.setGrade(grade);
        return book;
    }

    /**
     * All three setters run before initBookLists, and every test gets its view model in this same
     * order; sync=true selects cogradient mode.
     */
    private static BookListViewModel viewModel(boolean sync, String stage, String targetBookId) {
        BookListViewModel viewModel = new BookListViewModel();
        viewModel.setStageId(stage);
        viewModel.setCogradientMode(sync);
        viewModel.setTargetBookId(targetBookId);
        viewModel.initBookLists();
        return viewModel;
    }

    @Test
    public void juniorSyncBooksGoToTheirGradeAndTheTargetBookIsSelected() {
        BookListViewModel viewModel = viewModel(true, "6", "b72");
        AllBooksEntity entity = new AllBooksEntity();
        entity.setCogradientBooks(Arrays.asList(syncBook("b61", "61"), syncBook("b71", "71"), syncBook("b72", "72")));

        viewModel.handleBooksEntity(entity);

        // sixth grade of the junior stage sits at index 0, seventh grade at 7
        assertEquals("b61", viewModel.getSyncBooks().get(0).get(0).getBookId());
        // Grades "71" and "72" both fall into the seventh-grade list, so index 7 holds two books.
        // The target b72 is the second one, at position 1, and is the one checked.
        assertEquals(2, viewModel.getSyncBooks().get(7).size());
        assertEquals(7, viewModel.getSelectedIndex());
        assertEquals(1, viewModel.getSelectedBookPosition());
        assertEquals("初中 - 七年级", viewModel.getStageName().get());
        assertTrue(viewModel.getSyncBooks().get(7).get(1).isChecked());
        assertTrue(viewModel.getHasBooks().getValue());
    }

    @Test
    public void withoutTheTargetBookJuniorStageFallsBackToSeventhGradeWhenSixthIsEmpty() {
        // "missing" matches no book, so nothing is checked. With only an eighth-grade book
        // present, index 7 is still chosen.
        BookListViewModel viewModel = viewModel(true, "6", "missing");
        AllBooksEntity entity = new AllBooksEntity();
        entity.setCogradientBooks(Collections.singletonList(syncBook("b81", "81")));

        viewModel.handleBooksEntity(entity);

        assertEquals(7, viewModel.getSelectedIndex());
        assertFalse(viewModel.getSyncBooks().get(8).get(0).isChecked());
    }

    @Test
    public void anExpandBookForAllPrimaryGradesIsSelectedAtTheStoredGrade() {
        TutorPrefs.setTutorGrade(4);
        BookListViewModel viewModel = viewModel(false, "1", "e1");
        AllBooksEntity.ContinuationBooksBean book = new AllBooksEntity.ContinuationBooksBean();
        book.setBookId("e1");
        book.setBookTitle("extension");
        // Grade "0" puts the book into every primary grade list from 1 to 6, as the loop checks;
        // the stored grade 4 decides which of them is selected.
        book.setGradeArr(Collections.singletonList("0"));
        AllBooksEntity entity = new AllBooksEntity();
        entity.setContinuationBooks(Collections.singletonList(book));

        viewModel.handleBooksEntity(entity);

        for (int grade = 1; grade <= 6; grade++) {
            assertEquals("e1", viewModel.getExpandBooks().get(grade).get(0).getBookId());
        }
        assertEquals(4, viewModel.getSelectedIndex());
        assertEquals("小学 - 四年级", viewModel.getStageName().get());
    }

    @Test
    public void anExpandBookOfAnotherGradeThanTheStoredOneIsSelectedAtItsOwnGrade() {
        TutorPrefs.setTutorGrade(4);
        BookListViewModel viewModel = viewModel(false, "1", "e3");
        AllBooksEntity.ContinuationBooksBean book = new AllBooksEntity.ContinuationBooksBean();
        book.setBookId("e3");
        book.setBookTitle("extension");
        // Here the book's own grade 3 wins over the stored grade 4. It is the only book in that
        // grade, so its position is 0.
        book.setGradeArr(Collections.singletonList("3"));
        AllBooksEntity entity = new AllBooksEntity();
        entity.setContinuationBooks(Collections.singletonList(book));

        viewModel.handleBooksEntity(entity);

        assertEquals(3, viewModel.getSelectedIndex());
        assertEquals(0, viewModel.getSelectedBookPosition());
        assertEquals("小学 - 三年级", viewModel.getStageName().get());
    }
}
