package app.tutor.dubbing.label;

/**
 * Passed to adapt() in fetchTopic with String as its type argument.
 */
public final class TopicType extends f.k.b.a.b<String> {

   public TopicType() {
   }
}
