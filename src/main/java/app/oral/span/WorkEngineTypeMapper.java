/*
 * Classifies a WorkType in four ways: which evaluation engine type it uses, whether it is a
 * read-sentence type, whether it is exactly READ_SENTENCE_TWO, and whether it is sentence-scored.
 * Any type not listed in a method's switch reaches the default case and throws
 * IllegalArgumentException.
 */
package app.oral.span;

import com.lanvifen.draveto.WorkType;
import com.lanvifen.draveto.template.WorkEngineType;

/**
 * **描述:** 评测类型的映射
 */
public final class WorkEngineTypeMapper {

    /**
     * Stateless shared instance; every method is a pure switch on its argument.
     */
    public static final CompanionImpl Companion = new CompanionImpl();

    public static final class CompanionImpl {
        public CompanionImpl() {
        }

        public final WorkEngineType toEngineType(WorkType workType) {
            WorkEngineType type;
            // Switching on a null enum throws NullPointerException before any case is checked.
            switch (workType) {
                case READ_SENTENCE_TEXT:
                case READ_SENTENCE_DIALOGUE:
                case READ_SENTENCE_TWO:
                case READ_SENTENCE_ONE:
                case MAKE_SENTENCE:
                case READ_REMEMBER:
                case FIND_SENTENCE:
                case FINAL_CONFIRM:
                case SCENE_DIALOGUE:
                case BOOK_READING:
                    // Ten work types share sentence evaluation, including FINAL_CONFIRM, which
                    // isSentenceScored still reports as false.
                    type = WorkEngineType.SENTENCE;
                    break;
                case READ_SENTENCE_PARAGRAPH:
                    // READ_SENTENCE_PARAGRAPH is the only type mapped to paragraph evaluation.
                    type = WorkEngineType.PARAGRAPH;
                    break;
                case READ_WORD_ONE_TWO:
                case READ_WORD_THREE:
                case PHONETIC_STUDY:
                case READ_REMEMBER_WORD:
                    // PHONETIC_STUDY maps to WORD here, but the three boolean methods below do not
                    // list it, so passing it to them throws. BOOK_READING behaves the same way.
                    type = WorkEngineType.WORD;
                    break;
                case ORAL_REPLY:
                    type = WorkEngineType.ORAL_ANSWER;
                    break;
                default:
                    throw new IllegalArgumentException("尚未支持的题型");
            }
            return type;
        }

        public final boolean isReadSentenceType(WorkType workType) {
            boolean status;
            switch (workType) {
                case READ_SENTENCE_TEXT:
                case READ_SENTENCE_DIALOGUE:
                // The paragraph type counts as a read-sentence type, while READ_SENTENCE_TWO and
                // READ_SENTENCE_ONE do not.
                case READ_SENTENCE_PARAGRAPH:
                    status = true;
                    break;
                case READ_SENTENCE_TWO:
                case READ_SENTENCE_ONE:
                case MAKE_SENTENCE:
                case READ_REMEMBER:
                case FIND_SENTENCE:
                case FINAL_CONFIRM:
                case SCENE_DIALOGUE:
                case READ_WORD_ONE_TWO:
                case READ_WORD_THREE:
                case ORAL_REPLY:
                case READ_REMEMBER_WORD:
                    status = false;
                    break;
                default:
                    throw new IllegalArgumentException("尚未支持的题型");

            }
            return status;
        }

        /**
         * True only for READ_SENTENCE_TWO; every other listed type gives false, and unlisted ones
         * throw.
         */
        public final boolean isSentenceTwo(WorkType workType) {
            boolean status;
            switch (workType) {
                case READ_SENTENCE_TWO:
                    status = true;
                    break;
                case READ_SENTENCE_TEXT:
                case READ_SENTENCE_DIALOGUE:
                case READ_SENTENCE_PARAGRAPH:
                case MAKE_SENTENCE:
                case READ_SENTENCE_ONE:
                case READ_REMEMBER:
                case READ_WORD_ONE_TWO:
                case READ_WORD_THREE:
                case FIND_SENTENCE:
                case FINAL_CONFIRM:
                case SCENE_DIALOGUE:
                case ORAL_REPLY:
                case READ_REMEMBER_WORD:
                    status = false;
                    break;
                default:
                    throw new IllegalArgumentException("尚未支持的题型");
            }
            return status;

        }

        public final boolean isSentenceScored(WorkType workType) {
            boolean status;
            switch (workType) {
                case READ_SENTENCE_TEXT:
                case READ_SENTENCE_DIALOGUE:
                case READ_SENTENCE_PARAGRAPH:
                case MAKE_SENTENCE:
                case READ_SENTENCE_TWO:
                case READ_SENTENCE_ONE:
                case READ_REMEMBER:
                case FIND_SENTENCE:
                case SCENE_DIALOGUE:
                    status = true;
                    break;
                case READ_WORD_ONE_TWO:
                case READ_WORD_THREE:
                // FINAL_CONFIRM gives false even though toEngineType maps it to SENTENCE, so
                // engine type alone does not decide scoring.
                case FINAL_CONFIRM:
                case ORAL_REPLY:
                case READ_REMEMBER_WORD:
                    status = false;
                    break;
                default:
                    throw new IllegalArgumentException("尚未支持的题型");
            }
            return status;
        }
    }
}
