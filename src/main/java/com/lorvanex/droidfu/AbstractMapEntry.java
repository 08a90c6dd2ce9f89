package com.lorvanex.droidfu;

import java.util.Map;

import common.base.util.lang.ObjectUtils;

/**
 * Implementation of the {@link Map.Entry} interface.  This class is subclassed
 * and the {@link #getKey} and {@link #getValue} methods overridden.
 *
 */
abstract class AbstractMapEntry<K, V> implements Map.Entry<K, V>
{
    
    /*
     * (non-Javadoc)
     * @see java.util.Map.Entry#equals(java.lang.Object)
     */
    
    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        if (object instanceof Map.Entry) {
            Map.Entry<?, ?> that = (Map.Entry<?, ?>) object;
            // Any Map.Entry implementation can be equal to this one. Keys and values are compared
            // null-safely.
            result = ObjectUtils.equal(this.getKey(), that.getKey()) &&
                    ObjectUtils.equal(this.getValue(), that.getValue());
        }
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see java.util.Map.Entry#hashCode()
     */
    
    @Override
    public int hashCode() {
        K key = this.getKey();
        V value = this.getValue();
        // XOR of key and value hashes with null counted as 0, so equal entries hash alike. A key
        // and value with the same hash give 0.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }
    
    /**
     * Returns a string representation of this map entry.
     */
    
    @Override
    public String toString() {
        return this.getKey() + "=" + this.getValue();
    }
    
    @Override
    public abstract K getKey();
    
    @Override
    public abstract V getValue();
}
