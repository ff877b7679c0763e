/*
 * Reads the package name, split name, version code and name, minimum and target SDK, and
 * application class name from a binary Android XML manifest in a ByteBuffer. The constructor calls
 * parseManifest once. parseManifest drives an AxmlReader by hand: it inspects the current element,
 * then consumes chunks until the next start or end tag, updating the reader's string pool, element
 * name, namespace, attributes and depth as it goes. Parsing stops at the first application element
 * directly under the root, or when the buffer runs out. Results stay in public fields, which
 * toString prints as JSON.
 */
package app.manifest;


import java.nio.ByteBuffer;

import app.util.ListFactory;

import app.log2.Logger;

import kotlin.jvm.internal.Intrinsics;

import axml.AxmlException;

import com.google.gson.GsonBuilder;

import app.util2.Chunk;

import axml.AxmlReader;

import axml.StringPool;

public final class ManifestParser {
    /**
     * Stays -1 until a versionCode attribute on the root manifest element is parsed.
     */
    public Long versionCode;
    /**
     * Starts true and turns false only when parsing throws; a null buffer leaves it true with
     * every field at its default.
     */
    public boolean valid;
    public String versionName;
    public String packageName;
    /**
     * Both SDK fields keep -1 when no matching uses-sdk attribute is seen.
     */
    public int minSdkVersion;
    public int targetSdkVersion;
    public String applicationName;
    /**
     * Empty means a base APK; any non-empty value marks a split, as isBase checks.
     */
    public String split;

    public ManifestParser(ByteBuffer byteBuffer) {
        this.versionCode = -1L;
        this.versionName = "";
        this.packageName = "";
        this.split = "";
        this.applicationName = "";
        this.valid = true;
        this.minSdkVersion = -1;
        this.targetSdkVersion = -1;
        if (byteBuffer != null) {
            // Any parse failure, including a non-numeric versionCode or SDK value, is logged and
            // marks the parse invalid; fields read before the failure keep their values.
            try {
                this.parseManifest(byteBuffer);
            } catch (Throwable e) {
                Logger.error(e);
                this.valid = false;
            }
        }

    }

    public final boolean isValid() {
        return valid;
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Reports a base APK when the split is empty, e.g. a split of "config.arm64" gives false;
     * checkNotNull throws if split has been set to null.
     */
    public final boolean isBase() {
        CharSequence splitName = this.split;
        Intrinsics.checkNotNull(splitName);
        return splitName.length() == 0;
    }

    public final void parseManifest(ByteBuffer buffer) throws AxmlException {
        AxmlReader reader = new AxmlReader(buffer);
        // Event types: 2 = end of document, 3 = start tag, 4 = end tag
        int event = reader.eventType;
        // event mirrors reader.eventType; each pass inspects the current tag, then advances the
        // reader to the next start or end tag.
        while (event != 2) {
            if (event == 3) {
                int type = reader.eventType;
                // elementName is consulted only for start and end events; for any other event null
                // is compared, which never equals "manifest".
                boolean isManifest = Intrinsics.areEqual(type != 3 && type != 4 ? null : reader.elementName, "manifest");
                int count = -1;
                // Depth 1 limits this to the root element, so a nested element named manifest is
                // ignored.
                if (isManifest && reader.depth == 1) {
                    type = reader.eventType;
                    // Only a manifest in no namespace is read, and attributes with an empty name
                    // are skipped.
                    if ((type != 3 && type != 4 ? null : reader.namespace).length() == 0) {
                        int pos = reader.eventType != 3 ? -1 : reader.attributeCount;
                        for (int i = 0; i < pos; i++) {
                            if (reader.attributeName(i).length() != 0) {
                                String name = reader.attributeName(i);
                                switch (name) {
                                    case "package":
                                        this.packageName = reader.attributeValue(i);
                                        break;
                                    case "split":
                                        this.split = reader.attributeValue(i);
                                        break;
                                    case "versionCode":
                                        // Long.parseLong accepts only decimal text, e.g. "42"
                                        // gives 42L; hex or empty text throws.
                                        this.versionCode = Long.parseLong(reader.attributeValue(i));
                                        break;
                                    case "versionName":
                                        this.versionName = reader.attributeValue(i);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }

                type = reader.eventType;
                // Unlike manifest and application, uses-sdk is matched at any depth, so a later
                // uses-sdk element overwrites earlier values.
                if (Intrinsics.areEqual(type != 3 && type != 4 ? null : reader.elementName, "uses-sdk")) {
                    type = reader.eventType;
                    if ((type != 3 && type != 4 ? null : reader.namespace).length() == 0) {
                        int pos = reader.eventType != 3 ? -1 : reader.attributeCount;
                        for (int i = 0; i < pos; i++) {
                            if (reader.attributeName(i).length() != 0) {
                                String name = reader.attributeName(i);
                                if (name.equals("minSdkVersion")) {
                                    this.minSdkVersion = Integer.parseInt(reader.attributeValue(i));
                                } else if (name.equals("targetSdkVersion")) {
                                    this.targetSdkVersion = Integer.parseInt(reader.attributeValue(i));
                                }
                            }
                        }
                    }
                }

                type = reader.eventType;
                // The first application element directly under the root ends parsing, so nothing
                // after it is read, including a uses-sdk that follows it.
                if (Intrinsics.areEqual(type != 3 && type != 4 ? null : reader.elementName, "application") && reader.depth == 2) {
                    if (reader.eventType == 3) {
                        // count stays -1 unless this is a start event, so the loop below then runs
                        // zero times.
                        count = reader.attributeCount;
                    }
                    for (int i = 0; i < count; i++) {
                        // Matches on the attribute name alone; its namespace is not checked, and a
                        // later match overwrites an earlier one.
                        if (reader.attributeName(i).length() != 0 && reader.attributeName(i).equals("name")) {
                            this.applicationName = reader.attributeValue(i);
                        }
                    }
                    return;
                }
            }

            if (reader.eventType == 4) {
                // Depth drops only after the end tag has been inspected, so the closing element is
                // still seen at its own depth.
                reader.depth--;
            }

            // Advance to the next start or end tag, consuming pool and map chunks on the way
            while (true) {
                ByteBuffer data = reader.buffer;
                // Running out of bytes ends the document: event 2 stops the outer loop, and
                // whatever fields were set so far remain.
                Chunk chunk = data.hasRemaining() ? Chunk.read(data) : null;
                if (chunk == null) {
                    reader.eventType = 2;
                    event = 2;
                    break;
                }

                // Chunk types other than 1, 384, 258 and 259 match no branch and are skipped by
                // the next pass of this loop.
                int chunkType = chunk.type;
                // Only one string pool is allowed, and element chunks before it are rejected below
                // because element and namespace names are indices into it.
                if (chunkType == 1) {
                    if (reader.stringPool != null) {
                        throw new AxmlException("Multiple string pools not supported");
                    }
                    reader.stringPool = new StringPool(chunk);
                } else if (chunkType == 384) {
                    if (reader.resourceMap != null) {
                        throw new AxmlException("Multiple resource maps not supported");
                    }
                    ListFactory resourceIds = new ListFactory();
                    ByteBuffer byteBuffer = chunk.payload().slice();
                    byteBuffer.order(chunk.payload().order());
                    byteBuffer.remaining();
                    reader.resourceMap = resourceIds;
                } else if (chunkType == 258) {
                    if (reader.stringPool == null) {
                        throw new AxmlException("Named element encountered before string pool");
                    }
                    ByteBuffer byteBuffer = chunk.payload();
                    // The start-tag header must hold 20 bytes; the five fields read below take the
                    // first 14.
                    if (byteBuffer.remaining() < 20) {
                        throw new AxmlException("Start element chunk too short. Need at least 20 bytes. Available: "
                                + byteBuffer.remaining() + " bytes");
                    }
                    // Masking gives the unsigned 32-bit index; 0xFFFFFFFF (4294967295) means no
                    // namespace and maps to an empty string.
                    long namespaceIndex = byteBuffer.getInt() & 0xffffffffL;
                    long nameIndex = byteBuffer.getInt() & 0xffffffffL;
                    int attributeStart = byteBuffer.getShort() & 0xffff;
                    int attributeSize = byteBuffer.getShort() & 0xffff;
                    int attributeCount = byteBuffer.getShort() & 0xffff;
                    long start = attributeStart;
                    // Computed in long because two 16-bit values can exceed int range when
                    // multiplied; e.g. start 36, size 20 and count 3 give end 96.
                    long end = (long) attributeCount * attributeSize + start;
                    // Rewinding to 0 makes remaining() the whole payload length, so both offsets
                    // are checked from the payload's start.
                    byteBuffer.position(0);
                    if (attributeStart > byteBuffer.remaining()) {
                        throw new AxmlException("Attributes start offset out of bounds: " + attributeStart + ", max: "
                                + byteBuffer.remaining());
                    }
                    if (end > byteBuffer.remaining()) {
                        throw new AxmlException("Attributes end offset out of bounds: " + end + ", max: "
                                + byteBuffer.remaining());
                    }
                    reader.elementName = reader.stringPool.getString(nameIndex);
                    reader.namespace = namespaceIndex == 4294967295L ? "" : reader.stringPool.getString(namespaceIndex);
                    reader.attributeCount = attributeCount;
                    reader.attributeCache = null;
                    reader.attributeSize = attributeSize;
                    reader.attributes = AxmlReader.readAttributes(byteBuffer, start, end);
                    // Raised here and lowered on the pass after the matching end tag, so the root
                    // start tag is inspected at depth 1 and its direct children at depth 2.
                    reader.depth++;
                    reader.eventType = 3;
                    event = 3;
                    break;
                } else if (chunkType == 259) {
                    if (reader.stringPool == null) {
                        throw new AxmlException("Named element encountered before string pool");
                    }
                    ByteBuffer byteBuffer = chunk.payload();
                    if (byteBuffer.remaining() < 8) {
                        throw new AxmlException("End element chunk too short. Need at least 8 bytes. Available: "
                                + byteBuffer.remaining() + " bytes");
                    }
                    long namespaceIndex = byteBuffer.getInt() & 0xffffffffL;
                    long nameIndex = byteBuffer.getInt() & 0xffffffffL;
                    reader.elementName = reader.stringPool.getString(nameIndex);
                    String namespace = "";
                    if (namespaceIndex != 4294967295L) {
                        namespace = reader.stringPool.getString(namespaceIndex);
                    }
                    reader.namespace = namespace;
                    // An end tag clears the attributes but leaves attributeCount unchanged; the
                    // code above reads attributeCount only for start events.
                    reader.eventType = 4;
                    reader.attributeCache = null;
                    reader.attributes = null;
                    event = 4;
                    break;
                }
            }
        }
    }

    /**
     * Gson serializes the public fields by reflection into indented JSON; an unread manifest shows
     * versionCode -1.
     */
    @Override
    public final String toString() {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        return builder.create().toJson(this);
    }
}
