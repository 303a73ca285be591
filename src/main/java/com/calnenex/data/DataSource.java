package com.calnenex.data;

/**
 * Where EcgManager's recorder data comes from.
 */
public interface DataSource {
}
