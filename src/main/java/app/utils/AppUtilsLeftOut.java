// Parts of the merged class app.utils.AppUtils that no job needs, kept verbatim as they stood in the
// first commit: the hand-set HTML parser of createSpannable (the platform's HTML parser is used) and
// the hand-written Kotlin class-name mapping of toKotlinClass (Kotlin's ClassReference is used).
// Not compiled: listed in build/excluded.txt.
package app.utils;

import app.util.HtmlContentHandler;
import app.html.HtmlSchemaHolder;
import app.htmlparser.HtmlSaxParser;
import app.viewmodel.ClassRegistry;
import app.decor.ClipEdgeEffectFactory;
import app.decor.OverScrollListener;
import app.decor.SpacingDecoration;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Holds two static helpers; being abstract with only static members, it is never instantiated to
 * use them.
 */
public abstract class AppUtilsLeftOut {
    /**
     * Builds a Kotlin-style name for the Java class held by the Kotlin class reference of
     * AppListViewModel, using ClassNameMap.kotlinNames where it has an entry.
     */
    public static final KotlinClassRef toKotlinClass(ComponentActivity activity) {
        Class jClass = ClassRefFactory.getOrCreateKotlinClass(AppListViewModel.class).jClass;
        Intrinsics.checkNotNullParameter("jClass", jClass);
        // Anonymous and local classes get no name: className stays null for them.
        boolean anonymousClass = jClass.isAnonymousClass();
        String className = null;
        if (!anonymousClass && !jClass.isLocalClass()) {
            boolean array = jClass.isArray();
            HashMap map = ClassNameMap.kotlinNames;
            // Arrays are named through their component type: if the map gives N for a primitive
            // component's name, the result is N followed by Array.
            if (array) {
                Class componentType = jClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String primitiveName = (String) map.get(componentType.getName());
                    if (primitiveName != null) {
                        className = primitiveName.concat("Array");
                    }
                }
                // Arrays of objects, and primitive arrays whose component has no map entry, all
                // become kotlin.Array, so the element type is not kept in the name.
                if (className == null) {
                    className = "kotlin.Array";
                }
            } else {
                // Other classes use the map's entry when there is one, else the canonical name,
                // which separates nested classes with dots rather than the $ of getName().
                className = (String) map.get(jClass.getName());
                if (className == null) {
                    className = jClass.getCanonicalName();
                }
            }
        }

        HashMap map = ClassRegistry.classes;
    }

    /**
     * Turns an HTML string into styled text: the SAX-style parser reads the source, and an
     * HtmlContentHandler writes spans into a SpannableStringBuilder, receiving flags and
     * imageGetter.
     */
    public static Spanned createSpannable(String source, int flags, Html.ImageGetter imageGetter) {
        HtmlSaxParser parser = new HtmlSaxParser();
        // The parser first acts as its own handler of every kind, so each event type has a
        // receiver before the real content handler is set further down.
        parser.contentHandler = parser;
        parser.dtdHandler = parser;
        parser.errorHandler = parser;
        parser.entityResolver = parser;
        parser.lexicalHandler = parser;
        // These fields match, one for one, the feature entries put into the map below; they are
        // set separately, so a change to one must be made to the other too.
        parser.namespaces = true;
        parser.ignoreBogons = false;
        parser.bogonsEmpty = false;
        parser.rootBogons = true;
        parser.defaultAttributes = true;
        parser.translateColons = false;
        parser.restartElements = true;
        parser.ignorableWhitespace = false;
        parser.cdataElements = true;
        // The map keys each feature by its URI; a key put twice keeps only its last value, as with
        // xmlns-uris.
        HashMap features = new HashMap<>();
        parser.features = features;
        Boolean enabled = Boolean.TRUE;
        // Namespaces are on, prefixes off, and external general and parameter entities off, so
        // parsing does not pull in outside entity content.
        features.put("http://xml.org/sax/features/namespaces", enabled);
        Boolean disabled = Boolean.FALSE;
        features.put("http://xml.org/sax/features/namespace-prefixes", disabled);
        features.put("http://xml.org/sax/features/external-general-entities", disabled);
        features.put("http://xml.org/sax/features/external-parameter-entities", disabled);
        features.put("http://xml.org/sax/features/is-standalone", disabled);
        features.put("http://xml.org/sax/features/lexical-handler/parameter-entities", disabled);
        features.put("http://xml.org/sax/features/resolve-dtd-uris", enabled);
        features.put("http://xml.org/sax/features/string-interning", enabled);
        features.put("http://xml.org/sax/features/use-attributes2", disabled);
        features.put("http://xml.org/sax/features/use-locator2", disabled);
        features.put("http://xml.org/sax/features/use-entity-resolver2", disabled);
        features.put("http://xml.org/sax/features/validation", disabled);
        features.put("http://xml.org/sax/features/xmlns-uris", disabled);
        features.put("http://xml.org/sax/features/xmlns-uris", disabled);
        features.put("http://xml.org/sax/features/xml-1.1", disabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/ignore-bogons", disabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/bogons-empty", disabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/root-bogons", enabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/default-attributes", enabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/translate-colons", disabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/restart-elements", enabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/ignorable-whitespace", disabled);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/cdata-elements", enabled);
        // Scanner, doctype, processing-instruction and element-stack fields start null or false,
        // so a parse begins with none of that state set.
        parser.scanner = null;
        parser.autoDetector = null;
        parser.doctypePresent = false;
        parser.doctypePublicId = null;
        parser.doctypeSystemId = null;
        parser.doctypeName = null;
        parser.piTarget = null;
        parser.stack = null;
        parser.savedElement = null;
        parser.newElement = null;
        parser.virginStack = true;
        try {
            // The HTML schema is set as a property; if the parser does not recognise or support
            // it, the checked SAX exception is rethrown unchecked, so callers need no throws
            // clause.
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", HtmlSchemaHolder.schema);
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        HtmlContentHandler htmlContentHandler = new HtmlContentHandler();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        htmlContentHandler.spannable = builder;
        htmlContentHandler.imageGetter = imageGetter;
        htmlContentHandler.flags = flags;
        // This replaces only the content handler set above, so content events go to the span
        // builder while DTD, error, entity and lexical events still go to the parser.
        parser.contentHandler = htmlContentHandler;
        try {
            // Both IOException and SAXException are wrapped in RuntimeException, so input the
            // parser rejects reaches the caller as an unchecked exception.
            parser.parse(new InputSource(new StringReader(source)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }
}
