/*
 * Checks that the local ObjectKey writes the same disk-cache bytes as Glide's ObjectKey for the
 * same string, is equal and hashes equal by value, and rejects null.
 */
package app.cache.key;

import static org.junit.Assert.*;

import java.security.MessageDigest;

import org.junit.Test;

public class ObjectKeyTest {
    /**
     * Each key is written into a fresh SHA-256 digest, so two keys can be compared as byte arrays.
     */
    private static byte[] digest(com.bumptech.glide.load.Key key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(md);
        return md.digest();
    }

    @Test
    public void keysLikeGlidesObjectKey() throws Exception {
        ObjectKey key = new ObjectKey("https://cdn/x.png");
        assertArrayEquals(digest(new com.bumptech.glide.signature.ObjectKey("https://cdn/x.png")), digest(key));
        assertEquals(key, new ObjectKey("https://cdn/x.png"));
        assertEquals(key.hashCode(), new ObjectKey("https://cdn/x.png").hashCode());
        assertNotEquals(key, new ObjectKey("https://cdn/y.png"));
        assertThrows(NullPointerException.class, () -> new ObjectKey(null));
    }
}
