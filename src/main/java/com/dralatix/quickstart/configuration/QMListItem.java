package com.dralatix.quickstart.configuration;

/**
 * One row of a generic list component; opening it makes it the screen's component.
 */
public class QMListItem extends QMComponent {
}
