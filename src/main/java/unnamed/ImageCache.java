package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * A set of images that can be returned based on a key
 */
public class ImageCache {
   public static final int STATE_LOADING = 2;

   public static final int STATE_IDLE = 1;

   /**
    * When set to 1, every public call synchronizes on the cache. It is set to 1
    * when the class is loaded.
    */
   public static int threadSafe;

   /** Cache of images based on a name mapped to an image */
   private PropertyMap cache = new PropertyMap();

   /** Encoded text for log messages and descriptions, decoded on class load */
   private static final String[] TEXT;

   /**
    * Get an cached image based on a key
    * 
    * @param key
    *            The key to the image to retrieve from the cache
    * @return The cached image, or null if the image has not yet been loaded
    */
   public BufferedImage getCached(String key) {
      if (this.cache.containsKey(key)) {
         return (BufferedImage)cache.get(key);
      } else {
         return null;
      }
   }

   /**
    * Get an image, either retrieving it from the cache if it already exists,
    * otherwise loading it from a path.
    * 
    * @param key
    *            The key to give the image in the cache before retrieving
    * @param path
    *            The path from which to load the image
    * @return The image
    */
   public BufferedImage getImage(String key, String path) {
      if (threadSafe == 1) {
         synchronized(this) {
            return loadImage(key, path);
         }
      } else {
         return loadImage(key, path);
      }
   }

   /**
    * Internal method for loading the image
    * 
    * @param key
    *            The key to store the image as (and check for)
    * @param path
    *            The path to load image from
    * @return The BufferedImage loaded from path
    */
   private BufferedImage loadImage(String key, String path) {
      if (cache.containsKey(key)) {
         return (BufferedImage)cache.get(key);
      }

      // Handle failed loads
      BufferedImage image = null;
      try {
         image = Checks.loadImage(path);
      } catch (Exception e) {
          Log.logger.error(TEXT[7] + path + TEXT[9]);
      }
      // Store the image in the cache so it can later be referenced
       storeImage(key, image);

      // Return the Image might be null (see above)
      return image;
   }

   /**
    * Allows you to explicitly put a image in the imagecache, useful in case
    * some one created a image using BufferedImage rather then load its from
    * file/url
    * 
    * @param key
    *            The key to place the image into
    * @param image
    *            The image that we are caching
    * @return The image we just cached
    */
   public BufferedImage putImage(String key, BufferedImage image) {
      if (threadSafe == 1) {
         synchronized(this) {
            return storeImage(key, image);
         }
      } else {
         return storeImage(key, image);
      }
   }

   /**
    * Internal call to store a image
    * 
    * @param key
    *            They key to place the imageagins
    * @param image
    *            The image to store
    * @return The image to be stored
    */
   private BufferedImage storeImage(String key, BufferedImage image) {
      if (image == null) {
         return null;
      }

      // Store the image in the cache with a reference count of one
      cache.insert(key, image, 1);

      return image;
   }

   /**
    * Get an image, either retrieving it from the cache if it already exists,
    * otherwise loading it from a url
    * 
    * @param key
    *            The key to give the image in the cache before retrieving
    * @param url
    *            The url from which to load the image
    * @return The image
    */
   public BufferedImage getImageFromUrl(String key, URL url) {
      if (url == null) {
         return null;
      }
      if (threadSafe == 1) {
         synchronized(this) {
            return loadImageFromUrl(key, url);
         }
      } else {
         return loadImageFromUrl(key, url);
      }
   }

   /**
    * Internal method for loading the image
    * 
    * @param key
    *            The key to store the image as (and check for)
    * @param url
    *            The url to load image from
    * @return The BufferedImage loaded from path
    */
   private BufferedImage loadImageFromUrl(String key, URL url) {

      // Shouldnt happen
      if (url == null) {
         return null;
      }
      if (cache.containsKey(key)) {
         return (BufferedImage)cache.get(key);
      }

      // Handle failed loads
      BufferedImage image = null;
      try {
         image = Checks.loadImage(url);
      } catch (Exception e) {
         String fileURLref = null;
         try {
            fileURLref = url.toURI().toString();
         } catch (Exception e1) {
             Log.logger.error(TEXT[3] + url.toString() + TEXT[12]);
         }
         if (fileURLref != null) {
             Log.logger.error(TEXT[0] + fileURLref + TEXT[5]);
         }
      }

      // Store the image in the cache so it can later be referenced
      if (image != null) {
         putImage(key, image);
      }

      // Return the Image might be null (see above)
      return image;
   }

   /**
    * Opposite of getImage. Use this to release a image. If the same image has
    * been returned twice, you need to realease it twice.
    * 
    * @param key
    *            They key of the image that is to be realeased.
    */
   public void releaseImage(String key) {
      if (threadSafe == 1) {
         synchronized(this) {
            decrementAndRemove(key);
         }
      } else {
         decrementAndRemove(key);
      }
   }

   private void decrementAndRemove(String key) {
      if (!cache.containsKey(key)) {
         return; // Trying to release something thats not there.
      }
      int references = cache.getCount(key);

      references--;
      if (references <= 0) {
         cache.remove(key);
      } else {
         cache.setCount(key, references);
      }
   }

   /**
    * The opposite of releaseImage, or an extension to getImage. Use getImage
    * once, then use acquireImage + releaseImage every time after that.
    * ImageCache makes sure that as long as the counter is >0, then that image
    * wont be removed when releasing images. What acquireImage does is to
    * actually make sure the image is loaded (if used for the first time) and
    * then just incements a counter. This means that if you use getImage once
    * but then call acquireImage+releaseImage many times in different seperate
    * used cases, then those image will not be released unless all users of the
    * cache acquires and releases it.
    * 
    * @param key
    *            They key of the image that is to be acquired.
    * @param path
    *            The path from which to load the image if not previously loaded
    * @return The loaded image.
    */
   public BufferedImage acquireImage(String key, String path) {
      if (threadSafe == 1) {
         synchronized(this) {
            return acquireInternal(key, path);
         }
      } else {
         return acquireInternal(key, path);
      }
   }

   private BufferedImage acquireInternal(String key, String path) {
      boolean fistTimeLoad = false;
      if (cache.containsKey(key)) {
         int references = cache.getCount(key);
         references++;
         cache.setCount(key, references);
      } else {
         fistTimeLoad = true;
      }
      if (fistTimeLoad) {
         loadImage(key, path);
      }
      return getCached(key);
   }

   /**
    * The same as acquireImage but with an already loaded image instead of a
    * path; if the key is not yet cached, the given image is stored under it
    * 
    * @param key
    *            Key for the image to acquire
    * @param image
    *            The image to store if the key is not yet cached
    * @return The given image
    */
   public BufferedImage acquireLoaded(String key, BufferedImage image) {
      if (threadSafe == 1) {
         synchronized(this) {
            return acquireLoadedInternal(key, image);
         }
      } else {
         return acquireLoadedInternal(key, image);
      }
   }

   private BufferedImage acquireLoadedInternal(String key, BufferedImage image) {
      if (cache.containsKey(key)) {
         int references = cache.getCount(key);
         references++;
         cache.setCount(key, references);
         return image;
      }
      storeImage(key, image);
      return image;
   }

   /**
    * Describes the content of the cache, returns a string containing every
    * image key and some details of the image
    * 
    * @param maxSize
    *            Optional parameter, if you pass it, images smaller than it in
    *            both width and height are left out of the list.
    * @return A string describig the content of the cache
    */
   public String describe(Dimension maxSize) {
      String desc = TEXT[2];
      for (int i = 0; i < cache.size(); ++i) {
         boolean isOfSize = true;
         String keyToGet = cache.keyAt(i);
         BufferedImage img = (BufferedImage)cache.get(keyToGet);
         if (img != null && maxSize != null && img.getWidth() < maxSize.getWidth() && img.getHeight() < maxSize.getHeight()) {
            isOfSize = false;
         }
         if (isOfSize) {
            int val = cache.getCount(keyToGet);
            String addDesc = keyToGet + TEXT[10] + val + TEXT[4];
            if (img == null) {
               addDesc += TEXT[1];
            } else {
               int width = img.getWidth();
               int height = img.getHeight();
               addDesc += TEXT[8] + width + TEXT[6] + height + TEXT[11];
            }
            desc = desc + "\n" + addDesc;
         }
      }

      return desc;
   }

   @Override
   public String toString() {
      return describe(null);
   }

   static {
      // Two packed blobs of length-prefixed chunks, each chunk XOR-decoded
      String[] decoded = new String[13];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0018';
      int pos = -1;
      int key = 100;
      boolean secondBlob = false;
      while (true) {
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 79;
                  break;
               case 1:
                  mask = 76;
                  break;
               case 2:
                  mask = 33;
                  break;
               case 3:
                  mask = 80;
                  break;
               case 4:
                  mask = 20;
                  break;
               case 5:
                  mask = 115;
                  break;
               default:
                  mask = 18;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         if (secondBlob) {
            break;
         }
         packed = "";
         packedLength = "".length();
         chunkLength = '\u0002';
         pos = -1;
         key = 83;
         secondBlob = true;
      }
      TEXT = decoded;
      threadSafe = 1;
   }
}
