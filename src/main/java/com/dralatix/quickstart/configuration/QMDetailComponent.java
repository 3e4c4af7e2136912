package com.dralatix.quickstart.configuration;

/**
 * A screen opened by its key (detail_key) rather than from a home icon; the key is its type.
 */
public class QMDetailComponent extends QMComponent {
}
