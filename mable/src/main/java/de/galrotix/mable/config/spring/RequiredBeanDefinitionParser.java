package de.galrotix.mable.config.spring;

import de.galrotix.mable.mab2.modules.RequiredField;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;

/**
 * Parser für <code>&lt;mable:required id="nomab001" field="001"/&gt;</code>: definiert ein
 * {@link RequiredField}-Modul, das die Datensätze ohne das Feld in eine eigene Datei schreibt.
 */
public class RequiredBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {

    @Override
    protected Class<?> getBeanClass(final Element element) {
        return RequiredField.class;
    }

    @Override
    protected void doParse(final Element element, final BeanDefinitionBuilder builder) {
        builder.addPropertyValue("name", element.getAttribute("id"));
        builder.addPropertyValue("field", element.getAttribute("field"));
    }

}
