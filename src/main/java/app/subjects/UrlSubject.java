package app.subjects;

public class UrlSubject {

      /**
       * Each instance starts its own stream, so sharing depends on handing out one instance.
       */
      public l.v.a<String> urls = l.v.a.w();

}
