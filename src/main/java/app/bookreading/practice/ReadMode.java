/*
 * Describes a reading mode by two flags, whether play is automatic and whether reading is
 * automatic, plus the ReadModeName it maps to. ReadModeFactory, reached through FACTORY, builds a
 * new AutoPlayMode, AutoReadMode or ManualMode on each call.
 */
package app.bookreading.practice;

import com.lanvifen.draveto.template.bookreading.ReadModeName;

import org.jetbrains.annotations.NotNull;

public interface ReadMode {
    boolean isAutoMode();

    boolean isAutoRead();

    @NotNull
    ReadModeName getReadMode();

    final class ReadModeFactory {
        public static final app.bookreading.practice.ReadMode.ReadModeFactory INSTANCE =
                new app.bookreading.practice.ReadMode.ReadModeFactory();

        @NotNull
        public final AutoPlayMode createAutoPlay() {
            return new AutoPlayMode();
        }

        @NotNull
        public final AutoReadMode createAutoRead() {
            return new AutoReadMode();
        }

        @NotNull
        public final ManualMode createUnauto() {
            return new ManualMode();
        }
    }

    @NotNull
    ReadModeFactory FACTORY = ReadModeFactory.INSTANCE;
}
