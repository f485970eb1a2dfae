/*
 * Spring namespace handler that lets configuration XML use a "required" element, parsed by
 * RequiredBeanDefinitionParser once Spring calls init().
 */
package de.galrotix.mable.config.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Handler für die Namensräume der Mable-Spring-Konfiguration.
 * 
 */
public class MableNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        registerBeanDefinitionParser("required", new RequiredBeanDefinitionParser());
    }
}
