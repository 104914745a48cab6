/*
 * Callback that receives a Template through setTemplate.
 */
package com.quatetec.resultJ;

public interface TemplateChangedListener {
	abstract void setTemplate(Template t);
}
