package com.ibm.rational.rpe.common.template.model;

/**
 * A template variable: a definition with its name, description and configuration metadata.
 */
public class TemplateVariable extends Definition {
}
