package app.common.city.listener;

/**
 * Marks a screen of the start and sign-in flow: OpenViewManager opens no push or link target
 * while such a screen is in front.
 */
public interface CitySelectListener {
}
