/*
 * Contract for reversible string transforms keyed by a string; reversing may fail validation.
 */
package com.brirolio.wiloki;

public interface Obfuscator {
    public String obfuscate(String original, String key);
    public String unobfuscate(String obfuscated, String key) throws ValidationException;
}
