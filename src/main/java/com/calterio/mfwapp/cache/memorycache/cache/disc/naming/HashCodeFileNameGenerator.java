/*
 * Names the file after the URI's String hash code in decimal, so different URIs with equal hash
 * codes get the same name.
 */
package com.calterio.mfwapp.cache.memorycache.cache.disc.naming;

public class HashCodeFileNameGenerator
    implements FileNameGenerator {

    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
