/*
 * Key-based store contract: typed reads, writes reporting success, and presence checks.
 */
package app.cache;

public interface Cache {
    <T> T read(String key, Class<T> clazz);

    <T> boolean write(String key, T data);

    boolean contains(String name);
}
