/*
 * Room data access interface for footprint_table rows: it reads at most 200 rows for a uid,
 * inserts or replaces one row, and deletes a batch of rows.
 */
package app.footprint.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lanvifen.students.entity.FootprintBean;

import java.util.List;

@Dao
public interface FootprintDao {
    @Query("select * from footprint_table where uid = :uid limit 200")
    List<FootprintBean> queryByUid(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FootprintBean footprintBean);

    @Delete
    void delete(List<FootprintBean> footprintBeans);
}
