/*
 * Process-wide holder for typefaces loaded from assets once by loadTypefaces; getTypeface finds
 * one by appending a style suffix to a base name.
 */
package app.typeface;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

   public static volatile TypefaceCache instance;
   public Map<String, Typeface> typefaces;

   public static TypefaceCache getInstance() {
      if(instance == null) {
         instance = new TypefaceCache();
      }

      return instance;
   }

   /**
    * Builds the key by suffix: for example, getTypeface("Serif", Typeface.BOLD) looks up
    * "Serif_b", so names given to loadTypefaces must already carry these suffixes. It returns null
    * for an unknown key, and loadTypefaces must have filled the map first.
    */
   public Typeface getTypeface(String name, int style) {
      String key;
      switch(style) {
      case Typeface.BOLD:
         key = name + "_b";
         break;
      case Typeface.ITALIC:
         key = name + "_i";
         break;
      case Typeface.BOLD_ITALIC:
         key = name + "_bi";
         break;
      default:
         key = name + "_n";
         break;
      }

      return this.typefaces.get(key);
   }

   public void loadTypefaces(Context context, String[] names, String[] paths) {
      // Loads only on the first call with non-null inputs of equal length; any other call leaves
      // the map unchanged.
      if(context != null && names != null && paths != null && names.length == paths.length && this.typefaces == null) {
         int store_len = names.length;
         typefaces = new HashMap<>();
         AssetManager assetManager = context.getAssets();

         for (int i = 0; i < store_len; i++) {
            // names[i] pairs with paths[i]; a repeated name keeps the typeface from its last path.
            typefaces.put(names[i], Typeface.createFromAsset(assetManager, paths[i]));
         }
      }

   }
}
