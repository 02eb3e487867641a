package app.books.stage;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.AllBooksEntity;

/**
 * Parses the response body into AllBooksEntity. All parsing behaviour comes from LanvifenConvert.
 */
public final class BookListConverter extends LanvifenConvert<AllBooksEntity> {
}
