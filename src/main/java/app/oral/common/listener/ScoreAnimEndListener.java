package app.oral.common.listener;

/**
 * Told by ScoringTextview when its score has finished counting up, with the score shown.
 */
public interface ScoreAnimEndListener {

    void onScoreAnimEnd(int score);
}
