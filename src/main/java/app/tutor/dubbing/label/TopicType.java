package app.tutor.dubbing.label;

/**
 * ObservableBody adapter for fetchTopic, typed to String.
 */
public final class TopicType extends com.lzy.okrx2.adapter.ObservableBody<String> {

   public TopicType() {
   }
}
