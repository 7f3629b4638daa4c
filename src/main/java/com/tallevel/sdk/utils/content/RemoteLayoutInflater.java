/*
 * Turns layout XML kept in the app's assets into live views without compiled resources. inflate
 * opens the asset, reads up to the first element and builds it, or uses the given root for a top
 * merge. inflateChildren then walks the subtree depth first, building each child through
 * createView and adding it to its parent once the child's own subtree is done. createView only
 * chooses a package prefix for bare tag names, and ViewFactory does the construction, receiving
 * the layout path with every tag. A single AttributeSet wraps the parser, so it always describes
 * the tag the parser is on.
 */
package com.tallevel.sdk.utils.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Inflates layout XML read from the assets (sdk_res/layout/) through ViewFactory. Ids are given
 * by R1 for the layout path that was inflated.
 */
public class RemoteLayoutInflater {

    private Context mContext;
    /**
     * Built once for each inflater from the same context and reused for every tag.
     */
    private ViewFactory mFactory;

    public RemoteLayoutInflater(Context context) {
        mContext = context;
        mFactory = new ViewFactory(context);
    }

    public static RemoteLayoutInflater from(Context context) {
        return new RemoteLayoutInflater(context);
    }

    /** layoutName如"forbid_dialog"，读取sdk_res/layout/forbid_dialog.xml */
    public View simInflate(String layoutName, ViewGroup parent) {
        return inflate("sdk_res/layout/" + layoutName + ".xml", parent);
    }

    /**
     * With root null the layout's top view is returned, unattached. With a root the top view gets
     * the root's layout params and is added to it (a top &lt;merge&gt; adds its children directly),
     * and the root is returned.
     */
    public View inflate(String assetPath, ViewGroup root) {
        InputStream in = null;
        try {
            in = mContext.getAssets().open(assetPath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives the tag's local name and attributes keep their
            // namespace URI, so prefixed attributes such as android:id can be looked up by
            // namespace.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            // A live view of the parser rather than a copy, so each createView call reads the
            // attributes of the tag the parser is on at that moment.
            AttributeSet attrs = Xml.asAttributeSet(parser);

            int type;
            // Skips the declaration, comments and whitespace before the first element.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(assetPath + ": no start tag found");
            }
            if ("merge".equals(parser.getName())) {
                inflateChildren(assetPath, parser, root, attrs);
                return root;
            }
            View view = createView(assetPath, root, parser.getName(), attrs);
            // Children are attached only when the top view is a ViewGroup. Under any other view
            // they are still parsed, so the parser ends past this element.
            inflateChildren(assetPath, parser, view instanceof ViewGroup ? (ViewGroup) view : null, attrs);
            if (root != null) {
                root.addView(view);
                return root;
            }
            return view;
        } catch (InflateException e) {
            throw e;
        } catch (Exception e) {
            InflateException ie = new InflateException(assetPath + ": " + e.getMessage());
            ie.initCause(e);
            throw ie;
        } finally {
            // The stream is closed on every path, and a failure to close is swallowed so it cannot
            // replace the result or the exception already thrown.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    /** Builds every child of the current tag, adding each to parent when there is one. */
    private void inflateChildren(String layout, XmlPullParser parser, ViewGroup parent, AttributeSet attrs) throws Exception {
        // The loop stops at the END_TAG of the element the parser was on, found by its depth.
        // Example: starting on a depth-1 LinearLayout that holds one TextView, the loop meets the
        // TextView start tag at depth 2. The recursive call consumes that tag's end, and the loop
        // then stops at the LinearLayout end tag at depth 1.
        int depth = parser.getDepth();
        int type;
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                // Text and other events between elements carry no view and are passed over.
                continue;
            }
            View view = createView(layout, parent, parser.getName(), attrs);
            inflateChildren(layout, parser, view instanceof ViewGroup ? (ViewGroup) view : null, attrs);
            // A child is added only after its own subtree is built. It is dropped when there is no
            // parent or when the factory returned null.
            if (parent != null && view != null) {
                parent.addView(view);
            }
        }
    }

    private View createView(String layout, ViewGroup parent, String name, AttributeSet attrs) {
        // A name with a dot is taken as fully qualified and gets no prefix. Otherwise WebView maps
        // to android.webkit, the five core view classes listed below map to android.view, and
        // every other name maps to android.widget. For example TextView becomes
        // android.widget.TextView.
        String prefix;
        if (name.indexOf('.') != -1) {
            prefix = null;
        } else if (name.equals("WebView")) {
            prefix = "android.webkit.";
        } else if (name.equals("View") || name.equals("ViewGroup") || name.equals("ViewStub")
                || name.equals("SurfaceView") || name.equals("TextureView")) {
            prefix = "android.view.";
        } else {
            prefix = "android.widget.";
        }
        return mFactory.createView(layout, parent, name, prefix, attrs);
    }
}
