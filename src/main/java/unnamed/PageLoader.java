/*
 * Turns a server's binary response stream, or a raw markup document, into a rendered PageData and
 * gathers the resources and navigation the page implies. readResponses reads coded records in a
 * loop: page-start records switch on gzip if asked and hand the stream to renderOps, which pulls
 * each operation through readOp and turns it into text, links, form controls, images or cards.
 * Resource records go through readChunk into the page's extension handler and the web resource
 * cache. fetchPage instead sniffs the markup and runs the WML or XHTML parser, after which
 * applyEvents copies any timer, refresh or enter-forward target into the loader. setCaches must
 * supply the two cache tables before rendering, cachedObjects is rebuilt for each render, and
 * finish or reset closes the streams; the static helpers encode and decode protobuf-style messages
 * held as TaskInfo trees.
 */
package unnamed;

import com.uc.bordcast.StreamUtils;
import com.uc.platform.FontCache;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public final class PageLoader {
   // Pairs of {Integer id, object} registered while rendering a page.
   private static Vector cachedObjects = null;
   /**
    * Page under construction; every render operation, command and parser writes into it.
    */
   private PageData page = null;
   /**
    * Current record stream; readResponses may replace it with a gzip stream, parking the outer one
    * in savedInput until the inner one ends.
    */
   private DataInputStream input = null;
   /**
    * Outer stream kept while a compressed section is read; one level only, restored when the inner
    * stream reports end of data.
    */
   private DataInputStream savedInput = null;
   /**
    * Underlying byte source, used for raw skips after failed chunks and as the base for gzip and
    * length-limited wrappers.
    */
   private CountingBufferedStream source = null;
   /**
    * Body length from a page-start record header; used to request four times its size plus 64 KiB
    * of memory before rendering.
    */
   private int contentLength = 1;
   /**
    * Starts at 1 and grows by each resource chunk's length in readChunk.
    */
   private int totalBytes = 1;
   /**
    * Number of resource chunk headers read by readChunk.
    */
   private int chunkCount = 0;
   private BrowserController controller = null;
   private PageNavigator navigator = null;
   /**
    * Public and set by the caller; parseWml, readChunk and the card operation dereference it
    * without a null check, so it must be set before those run.
    */
   public WapLoader loader = null;
   /**
    * Ten-slot download description filled by handleCommand: dwurl at 0, dwreferer at 1, dwcookie
    * at 2 (which also writes a marker into 4), dwfilename at 3, dl_method at 5, dl_bodydata at 6,
    * dl_headers at 7, dwfiletype at 8 and dwfilesize at 9. readResponses sends it as a download
    * request once the page has rendered.
    */
   private String[] downloadInfo = null;
   /**
    * Stays -1 until a download_type command sets 0 or 1; passed as a byte with the download
    * request.
    */
   private int downloadType = -1;
   /**
    * Kept only while an XHTML parse runs, so pause can cancel it and reset can release it.
    */
   private Cancelable xhtmlParser = null;
   /**
    * Kept only while a WML parse runs, for the same cancel and reset paths as xhtmlParser.
    */
   private WmlParser wmlParser = null;
   private String title = "title";
   public int pageMode = 0;
   /**
    * Maps a resource's decimal id to {cache key, max age in seconds}. Link operations with a
    * positive ttl add entries, and readChunk later stores the matching chunk in WebResCache with
    * the age converted to milliseconds.
    */
   private Hashtable cacheEntries = null;
   /**
    * Computed lazily, once per loader, from the loader's URL and used as the cache group for
    * stored chunks.
    */
   private String cacheKey = null;
   /**
    * Set by a card operation whose anchor equals the loader's target anchor; the next content
    * insertion in a text or link operation saves page state for it and clears the flag.
    */
   private boolean anchorMatched = false;
   /**
    * Time of the last progress callback from readChunk; callbacks are throttled to one per 150 ms.
    */
   private long lastRefreshTime = 0L;
   /**
    * Maps a resource's decimal id to {int[]{link index}, name bytes}; readChunk uses the index to
    * attach arriving data to the right link.
    */
   private Hashtable resourceIds = null;
   /**
    * Maps a resource's decimal id to a Vector of {page mark, mark count minus one} pairs recorded
    * when the link was added.
    */
   private Hashtable resourceMarks = new Hashtable();

   /**
    * Same as the six-argument form with page mode 0.
    */
   public PageLoader(BrowserController config, PageNavigator navigator, PageData renderer,
         DataInputStream input, CountingBufferedStream source) {
      this(config, navigator, renderer, input, source, 0);
   }

   public PageLoader(BrowserController config, PageNavigator navigator, PageData renderer, DataInputStream input,
         CountingBufferedStream source, int pageMode) {
      this.page = renderer;
      // Gives the page an ExtensionHandler when it has none, since link operations, resource
      // chunks and commitLoad all reach through page.handler.
      if (renderer != null && renderer.handler == null) {
         renderer.handler = new ExtensionHandler(renderer);
      }
      this.input = input;
      this.source = source;
      this.controller = config;
      this.navigator = navigator;
      this.pageMode = pageMode;
   }

   // Reads one render operation: an opcode followed by a length-prefixed list of typed arguments.
   // The presence array records which slots of each argument kind were filled.
   private static byte readOp(DataInputStream stream, byte[][] byteArrays, int[] intArgs, byte[] byteArgs,
         boolean[] boolArgs, short[] shortArgs, byte[] presence) throws IOException {
      // All slots are cleared first because renderOps reuses the same arrays for every operation;
      // without this, arguments from the previous operation would leak into one that omits them.
      for (int i = 0; i < 5; i++)
         presence[i] = (byte) 0;

      for (int i = 0; i < 5; i++)
         byteArrays[i] = null;

      for (int i = 0; i < 7; i++)
         intArgs[i] = 0;

      for (int i = 0; i < 4; i++)
         byteArgs[i] = 0;

      for (int i = 0; i < 4; i++)
         boolArgs[i] = false;

      for (int i = 0; i < 4; i++)
         shortArgs[i] = 0;

      // Each operation starts with a one-byte opcode and an unsigned 16-bit count of argument
      // bytes that follow.
      byte opcode = stream.readByte();
      int remaining = stream.readUnsignedShort();
      // The count is only a bound: the loop also ends at a type byte of -1, and each branch
      // subtracts what it consumed, so a negative count stops it.
      while (remaining > 0) {
         int argType = stream.readByte();
         remaining--;
         if (argType == -1) {
            break;
         }

         // Type codes are grouped in bands of 20 from the top down: 100+ short, 80–99 byte array,
         // 60–79 int, 40–59 flag with no payload, 20–39 byte, 0–19 skipped int list; the code
         // minus the band base is the slot. Negative codes other than -1 consume only their type
         // byte.
         if (argType >= 100) {
            argType -= 100;
            byte slot = (byte) argType;
            short shortValue = stream.readShort();
            remaining -= 2;
            // The value is read before the range check so the stream stays aligned even when the
            // slot is out of range; such values are simply dropped.
            if (slot >= 0 && slot < 4) {
               shortArgs[slot] = shortValue;
               // presence[1] tracks short slots, presence[4] byte arrays, presence[0] ints,
               // presence[3] flags and presence[2] bytes. For example type 62 fills int slot 2 and
               // sets bit 4 of presence[0], which is the bit renderOps tests to see whether a
               // colour was sent.
               presence[1] = (byte) (1 << slot | presence[1]);
            }
            continue;
         }

         if (argType >= 80) {
            argType -= 80;
            byte slot = (byte) argType;
            byte[] bytesValue = StringUtil.readBytes((DataInput) stream);
            // The count is reduced by the payload length plus two for its length prefix.
            remaining -= bytesValue.length + 2;
            if (slot >= 0 && slot < 5) {
               byteArrays[slot] = bytesValue;
               presence[4] = (byte) (1 << slot | presence[4]);
            }
            continue;
         }

         if (argType >= 60) {
            argType -= 60;
            byte slot = (byte) argType;
            int intValue = stream.readInt();
            remaining -= 4;
            if (slot >= 0 && slot < 7) {
               intArgs[slot] = intValue;
               presence[0] = (byte) (1 << slot | presence[0]);
            }
            continue;
         }

         if (argType >= 40) {
            argType -= 40;
            byte slot = (byte) argType;
            if (slot >= 0 && slot < 4) {
               boolArgs[slot] = true;
               presence[3] = (byte) (1 << slot | presence[3]);
            }
            continue;
         }

         if (argType >= 20) {
            argType -= 20;
            byte slot = (byte) argType;
            byte byteValue = stream.readByte();
            remaining--;
            if (slot >= 0 && slot < 4) {
               byteArgs[slot] = byteValue;
               presence[2] = (byte) (1 << slot | presence[2]);
            }
            continue;
         }

         if (argType >= 0) {
            // Codes 0–19 carry an int count followed by that many ints, all read and discarded; a
            // negative count is rejected with an IOException, which ends rendering.
            int skippedCount = stream.readInt();
            remaining -= 4;
            if (skippedCount < 0) {
               throw new IOException();
            }
            for (int i = 0; i < skippedCount; i++) {
               stream.readInt();
               remaining -= 4;
            }
         }
      }

      return opcode;
   }

   /**
    * Size of a length-delimited field: tag varint, length varint and payload. Example: field 3
    * with 10 bytes gives tag 24 (1 byte) + length 10 (1 byte) + 10 = 12.
    */
   private static int bytesFieldSize(int fieldNumber, byte[] bytes) {
      int length = bytes.length;
      return length + (varintSize(fieldNumber << 3) + varintSize(length));
   }

   /**
    * Runs the WML parser over the source and always returns 1, whether or not loading throws.
    */
   private int parseWml(MarkupParser reader) {
      WmlParser parser = new WmlParser(this.controller, this.navigator, this.loader, this.page);
      this.wmlParser = parser;
      this.wmlParser.reader = reader;

      try {
         // A failure still runs the finally block, so whatever events were parsed before the
         // failure are applied.
         parser.load(this.source, this.page.url, this.loader.fragment);
      } catch (Throwable e) {
         return 1;
      } finally {
         try {
            // Waits for the parser's image queue, then copies the parser's events onto the page so
            // applyEvents can find timer and refresh targets; errors here are ignored so the
            // parser is still reset.
            this.waitForLoad(parser.loader);
            this.page.pendingEvents = parser.events;
            this.applyEvents(parser);
         } catch (Throwable e) {
         }

         if (this.wmlParser != null) {
            this.wmlParser.reset();
            this.wmlParser = null;
         }
      }

      return 1;
   }

   /**
    * Blocks until the given loader's queue finishes, flushing page output at most every 500 ms
    * while waiting. Returns 1 when at least one flush happened during the wait, otherwise 0.
    */
   private int waitForLoad(WapLoader pageLoader) {
      int state = 0;
      // Task type 2 starts image prefetching before waiting.
      if (this.loader != null && this.loader.taskType == 2) {
         this.loader.prefetchImages();
      }

      if (pageLoader != null && pageLoader.queue != null) {
         // With queued work and a non-zero page mode setting, the loader moves to state 3 and any
         // buffered output (scratch[2] above zero) is flushed at once.
         if (pageLoader.queue.size() > 0 && SettingsManager.getInstance().getPageMode() != 0) {
            this.loader.setState(3);

            try {
               if (this.page.scratch[2] > 0) {
                  this.page.flushOutput();
               }
            } catch (Throwable e) {
            }
         }

         pageLoader.queueState = 1;
         long lastFlush = System.currentTimeMillis();
         int flushed = 0;

         // Polls every 100 ms until the queue reports state 2 or the loader's run state drops to
         // 0. A flush needs both 500 ms since the last one and a pendingState different from the
         // last one flushed; pendingState 0 never triggers one because state starts at 0. An
         // interrupt or any error ends the wait.
         while (pageLoader.queueState != 2 && pageLoader.runState != 0) {
            try {
               if (System.currentTimeMillis() - lastFlush > 500L && pageLoader.pendingState != state) {
                  this.page.flushOutput();
                  state = pageLoader.pendingState;
                  lastFlush = System.currentTimeMillis();
                  flushed = 1;
               }
               Thread.sleep(100L);
            } catch (Throwable e) {
               break;
            }
         }

         state = flushed;
         Thread.yield();
         return state;
      }

      return state;
   }

   /**
    * node.payload must be an Object[]; an index outside it, or a slot that holds something other
    * than a TaskInfo, yields null.
    */
   public static TaskInfo getChild(TaskInfo node, int index) {
      Object[] children = (Object[]) node.payload;
      int childCount = children.length;
      if (index < childCount && index >= 0 && children[index] instanceof TaskInfo) {
         return (TaskInfo) children[index];
      } else {
         return null;
      }
   }

   private static void writeTag(int fieldNumber, int wireType, DataOutputStream out) throws IOException {
      // Field number shifted left three bits, OR the wire type; field 2 with wire type 2 gives 18.
      writeVarint(fieldNumber << 3 | wireType, out);
   }

   // Writes a base-128 varint; negative values are written as five bytes.
   private static void writeVarint(int value, DataOutputStream out) throws IOException {
      int length = 4;
      // Negative values take the unsigned path: seven bits per byte with the high bit set until
      // only the top bits remain. For -1 this writes FF FF FF FF 0F.
      if ((0x80000000 & value) != 0) {
         for (; (value & ~0x7fL) != 0L; value >>>= 7) {
            out.write(value & 0x7f | 0x80);
         }

         out.write(value);
         return;
      }

      // Each byte is built with the continuation bit set and the last one written has it cleared.
      // Example 300: bytes[0] is 0xAC, bytes[1] is 2 | 0x80, then 300 < 16384 clears bytes[1] to
      // 0x02, giving AC 02 with length 2.
      byte[] bytes = new byte[5];
      bytes[0] = (byte) (value | 0x80);
      if (value >= 128) {
         bytes[1] = (byte) (value >> 7 | 0x80);
         if (value >= 16384) {
            bytes[2] = (byte) (value >> 14 | 0x80);
            if (value >= 2097152) {
               bytes[3] = (byte) (value >> 21 | 0x80);
               // Values from 2097152 up to 268435455 keep the initial length of 4.
               if (value >= 268435456) {
                  bytes[4] = (byte) (value >> 28);
                  length = 5;
               } else {
                  bytes[3] &= 0x7f;
               }
            } else {
               bytes[2] &= 0x7f;
               length = 3;
            }
         } else {
            bytes[1] &= 0x7f;
            length = 2;
         }
      } else {
         bytes[0] &= 0x7f;
         length = 1;
      }

      out.write(bytes, 0, length);
   }

   /**
    * Length-delimited field (wire type 2): tag, varint length, then the raw bytes.
    */
   private static void writeBytesField(int fieldNumber, byte[] bytes, DataOutputStream out) throws IOException {
      writeTag(fieldNumber, 2, out);
      writeVarint(bytes.length, out);
      out.write(bytes, 0, bytes.length);
   }

   // Looks for timer, refresh and enter-forward events and stores the resulting navigation target in the loader.
   private final void applyEvents(WmlParser parser) {
      // method stays 0 unless a matched entry asks for the other form.
      int method = 0;
      String target = null;
      String[] postValues = null;
      if (this.page.pendingEvents != null && this.page.pendingEvents.size() != 0) {
         int size = this.page.pendingEvents.size();
         String refreshUrl = null;
         ParseToken token = null;
         boolean hasTimer = false;
         boolean enterForward = false;

         // The scan stops at the first ontimer token or at an onenterforward token that carries an
         // entry index; a "refresh|url" string sets the timer flag but the scan continues. token
         // ends up as the last ParseToken seen, not necessarily the one that set a flag.
         for (int index = 0; index < size; index++) {
            Object event = this.page.pendingEvents.elementAt(index);
            if (event instanceof ParseToken) {
               token = (ParseToken) event;
               if ("ontimer".equals(token.text)) {
                  hasTimer = true;
                  break;
               }

               if ("onenterforward".equals(token.text) && token.lastIndex != -1) {
                  enterForward = true;
                  break;
               }
            } else if (event instanceof String) {
               String entry = (String) event;
               // 124 is the character code of '|', so "refresh|next.wml" gives key "refresh" and
               // value "next.wml"; the key is compared in lower case.
               int separator = entry.indexOf(124);
               if (separator != -1) {
                  String key = entry.substring(0, separator).toLowerCase();
                  String value = entry.substring(separator + 1, entry.length());
                  if (key.equals("refresh")) {
                     refreshUrl = value;
                     hasTimer = true;
                  }
               }
            }
         }

         // Without a timer, refresh or enter-forward event the loader is left untouched.
         if (!hasTimer && !enterForward) {
            return;
         }

         String[] postNames;
         // When the token points at a handler entry, that entry's target replaces any refresh
         // string, even with null when no entry is found.
         if (token != null && token.lastIndex != -1) {
            ExtensionHandler extensions = this.page.handler;
            Vector entry = this.page.handler.findEntry(token.lastIndex, -1);
            if (entry != null) {
               Object[] values = extensions.loadEntry(entry, null, 0, null, null, this.page.getLoadMode());
               // values[0] is resolved against the loader's URL; a target on the NetworkInfo2 host
               // is dropped and hasEnterForward set.
               String url = UrlParser.resolve(this.loader.url, (String) values[0]);
               if (url != null && url.startsWith("http://" + NetworkInfo2.getHost())) {
                  this.loader.hasEnterForward = true;
                  url = null;
               }

               // With a known timer delay the target becomes "delay;url", for example 5 and
               // "next.wml" give "5;next.wml"; otherwise it is the bare URL.
               target = parser != null && parser.timerDelay != -1L && url != null && hasTimer
                     ? parser.timerDelay + ";" + url : url;
               postNames = (String[]) values[7];
               postValues = (String[]) values[8];
               // Method 1 when the fourth int of values[9] is non-negative, else 0; values[7] and
               // values[8] carry post field names and values.
               method = ((int[]) values[9])[3] >= 0 ? 1 : 0;
            } else {
               postValues = null;
               postNames = null;
            }

            refreshUrl = target;
         } else {
            postNames = null;
         }

         // The current URL becomes the referer before the loader's URL is replaced with the chosen
         // target.
         this.loader.referer = this.loader.url;
         this.loader.url = refreshUrl;
         this.loader.hasTimer = hasTimer;
         this.loader.hasEnterForward = enterForward;
         this.loader.postNames = postNames;
         this.loader.postValues = postValues;
         this.loader.method = (byte) method;
         this.loader.sourcePage = this.page;
      }
   }

   /**
    * Reads a record of int length, a UTF name that is ignored and a body of that length. The body
    * is split on CRLF, and the first line starting with "origin-size" sets the loader's originSize
    * from the text after '='. Any error is swallowed.
    */
   private void readOriginSize(DataInputStream stream) {
      try {
         int length = stream.readInt();
         stream.readUTF();
         byte[] bytes = readBlock(stream, length);
         String[] lines = StringUtil.split(new String(bytes), "\r\n");

         for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("origin-size")) {
               if (this.loader != null) {
                  this.loader.originSize = StringUtil.parseInt(lines[i].substring(lines[i].indexOf("=") + 1));
               }
               return;
            }
         }
      } catch (Exception e) {
      }
   }

   // Decodes protobuf-style fields into the matching child nodes of the message.
   public static void readFields(DataInputStream stream, TaskInfo message) throws IOException {
      if (stream != null && message != null) {
         while (true) {
            // readVarintOrZero turns end of data into 0, and a tag of 0 ends the message; this is
            // how a nested message stops at the end of its length-limited stream.
            int tag = readVarintOrZero(stream);
            if (tag == 0) {
               return;
            }

            // The child whose priority equals the field number receives the value; the first match
            // wins.
            int fieldNumber = tag >> 3;
            Object[] children = (Object[]) message.payload;
            TaskInfo field = null;
            for (int index = 0; index < children.length; index++) {
               if (children[index] instanceof TaskInfo && fieldNumber == ((TaskInfo) children[index]).priority) {
                  field = (TaskInfo) children[index];
                  break;
               }
            }

            if (field != null) {
               int wireType;
               // Node types map to wire types: 1, 2, 3, 6, 7, 8 and 11 are varints, 4 and 5 fixed
               // 32-bit, 9 and 10 fixed 64-bit, 12, 13 and 14 length-delimited. A field whose wire
               // type disagrees, or that has no matching child, falls through to the generic skip
               // below.
               switch (field.type) {
                  case 1:
                  case 2:
                  case 3:
                  case 6:
                  case 7:
                  case 8:
                  case 11:
                     wireType = 0;
                     break;
                  case 4:
                  case 5:
                     wireType = 5;
                     break;
                  case 9:
                  case 10:
                     wireType = 1;
                     break;
                  case 12:
                  case 13:
                  case 14:
                     wireType = 2;
                     break;
                  default:
                     wireType = -1;
                     break;
               }

               if ((tag & 7) == wireType) {
                  // State 3 marks a repeated field. While enabled is still true, the first value
                  // goes into the template node and clears the flag; each later value goes into a
                  // fresh copyNode, which is appended at the end of the chain of parent links that
                  // writeFields and computeSerializedSize walk.
                  boolean repeated = field.state == 3;
                  TaskInfo last = null;
                  if (repeated) {
                     if (!field.enabled) {
                        for (last = field; last.parent != null; last = last.parent) {
                        }

                        field = copyNode(field);
                     } else {
                        field.enabled = false;
                     }
                  }

                  switch (field.type) {
                     case 1:
                     case 2:
                        field.payload = new Integer(readVarint(stream));
                        break;
                     case 3: {
                        int raw = readVarint(stream);
                        // Zig-zag decoding: raw 3 gives -(1) ^ 1 = -2, raw 4 gives 0 ^ 2 = 2.
                        field.payload = new Integer(-(raw & 1) ^ raw >>> 1);
                        break;
                     }
                     case 4:
                     case 5:
                        field.payload = new Integer(readInt32LE(stream));
                        break;
                     case 9:
                     case 10:
                        field.payload = new Long(readInt64LE(stream));
                        break;
                     case 6:
                     case 7:
                     case 8:
                        // The value is consumed to keep the stream aligned but not stored, so the
                        // payload keeps whatever it held.
                        readVarint(stream);
                        break;
                     case 11:
                        field.payload = new Boolean(readVarint(stream) != 0);
                        break;
                     case 12:
                     case 13: {
                        byte[] bytes = readBlock(stream, readVarint(stream));
                        if (field.type == 13) {
                           field.payload = bytes;
                           break;
                        }
                        try {
                           // If decoding fails the payload is left as it was.
                           field.payload = StringUtil.decodeString(bytes);
                        } catch (IOException e) {
                        }
                        break;
                     }
                     case 14: {
                        int length = readVarint(stream);
                        // The nested message is read through a stream limited to its declared
                        // length; afterwards nested.count bytes of the outer stream are skipped
                        // when that is positive.
                        CountingBufferedStream nested = new CountingBufferedStream(stream, length);
                        readFields(new DataInputStream(nested), field);
                        if (nested.count > 0) {
                           stream.skip(nested.count);
                        }
                        break;
                     }
                     default:
                        break;
                  }

                  if (repeated && last != null) {
                     last.parent = field;
                  }
                  continue;
               }
            }

            // Unmatched fields are skipped by wire type; wire types 3, 4, 6 and 7 are not handled
            // and raise an IOException.
            switch (tag & 7) {
               case 0:
                  readVarint(stream);
                  continue;
               case 1:
                  readInt64LE(stream);
                  continue;
               case 2:
                  stream.skip(readVarint(stream));
                  continue;
               case 5:
                  readInt32LE(stream);
                  continue;
               default:
                  throw new IOException();
            }
         }
      }
   }

   /**
    * Little-endian: 0x01020304 is written as 04 03 02 01.
    */
   private static void writeInt32LE(DataOutputStream out, int value) throws IOException {
      out.writeByte(value & 255);
      out.writeByte(value >> 8 & 255);
      out.writeByte(value >> 16 & 255);
      out.writeByte(value >>> 24);
   }

   /**
    * Writes each child and every repeated value chained through its parent link, skipping null
    * payloads and payloads of the wrong Java type. Types 6, 7 and 8 are never written.
    */
   public static void writeFields(DataOutputStream out, TaskInfo message) throws IOException {
      int count = childCount(message);

      for (int index = 0; index < count; index++) {
         TaskInfo field = getChild(message, index);
         if (field != null) {
            do {
               int fieldNumber = field.priority;
               Object value = field.payload;
               if (value != null) {
                  switch (field.type) {
                     case 1:
                        if (value instanceof Integer) {
                           int intValue = (Integer) value;
                           writeTag(fieldNumber, 0, out);
                           writeVarint(intValue, out);
                        }
                        break;
                     case 2:
                        if (value instanceof Integer) {
                           int intValue = (Integer) value;
                           writeTag(fieldNumber, 0, out);
                           writeVarint(intValue, out);
                        }
                        break;
                     case 3:
                        if (value instanceof Integer) {
                           int intValue = (Integer) value;
                           writeTag(fieldNumber, 0, out);
                           writeVarint(zigzagEncode(intValue), out);
                        }
                        break;
                     case 4:
                        if (value instanceof Integer) {
                           int intValue = (Integer) value;
                           writeTag(fieldNumber, 5, out);
                           writeInt32LE(out, intValue);
                        }
                        break;
                     case 5:
                        if (value instanceof Integer) {
                           int intValue = (Integer) value;
                           writeTag(fieldNumber, 5, out);
                           writeInt32LE(out, intValue);
                        }
                        break;
                     case 9:
                     case 10:
                        if (value instanceof Long) {
                           long longValue = (Long) value;
                           writeTag(fieldNumber, 1, out);
                           // Fixed 64-bit little-endian, low byte first.
                           out.write((int) longValue & 255);
                           out.write((int) (longValue >> 8) & 255);
                           out.write((int) (longValue >> 16) & 255);
                           out.write((int) (longValue >> 24) & 255);
                           out.write((int) (longValue >> 32) & 255);
                           out.write((int) (longValue >> 40) & 255);
                           out.write((int) (longValue >> 48) & 255);
                           out.write((int) (longValue >> 56) & 255);
                        }
                        break;
                     case 11:
                        if (value instanceof Boolean) {
                           boolean booleanValue = (Boolean) value;
                           writeTag(fieldNumber, 0, out);
                           writeVarint(booleanValue ? 1 : 0, out);
                        }
                        break;
                     case 12:
                        if (value instanceof String) {
                           writeBytesField(fieldNumber, StringUtil.toBytes((String) value), out);
                        }
                        break;
                     case 13:
                        if (value instanceof byte[]) {
                           writeBytesField(fieldNumber, (byte[]) value, out);
                        }
                        break;
                     case 14: {
                        // The nested size must be known before its bytes are written because the
                        // length prefix comes first; computeSerializedSize has to produce exactly
                        // the byte count that the recursive writeFields call emits.
                        int size = computeSerializedSize(field);
                        writeTag(fieldNumber, 2, out);
                        writeVarint(size, out);
                        writeFields(out, field);
                        break;
                     }
                     default:
                        break;
                  }
               }

               field = field.parent;
            } while (field != null);
         }
      }
   }

   /**
    * Reads one resource record: an int length, a UTF name, then the data. When skipAllowed is set
    * and the memory check fails, the data is skipped without being stored.
    */
   private final void readChunk(boolean skipAllowed) {
      int position = 0;
      if (this.lastRefreshTime == 0L) {
         this.lastRefreshTime = System.currentTimeMillis();
      }

      int length = 0;
      try {
         length = this.input.readInt();
         // Counted before the data is read, so a chunk that fails or is skipped still adds to the
         // totals.
         this.totalBytes += length;
         this.chunkCount++;
         if (this.loader != null && this.loader.loadState == 2) {
            this.loader.setState(3);
         }

         String name = this.input.readUTF();
         // Skips when memory for twice the length plus 64 KiB cannot be ensured while more than
         // the length plus 5 KiB is still reported.
         if (skipAllowed && (!this.controller.ensureMemory((length << 1) + 65536)
               && BrowserController.hasMemoryAbove(length + 5120))) {
            this.input.skipBytes(length);
            return;
         }

         // Byte position before the data, remembered so a failure can skip exactly what is left of
         // this chunk.
         position = this.loader.byteCounter[0];
         // Data is read in 8 KiB pieces on a fast network, otherwise 2 KiB.
         byte[] data = StringUtil.readFully(this.input, length, NetworkInfo2.isFastNetwork() ? 8192 : 2048);
         // A name starting with "ext:favicon" sets the page icon and bypasses resource linking and
         // caching.
         if (StringUtil.isNotEmpty(name) && name.startsWith("ext:favicon")) {
            this.page.favicon = BitmapDecoder.decode(data, data.length);
            return;
         }

         // Resource names are the decimal ids that link operations registered, so arriving data is
         // attached to the link index recorded then.
         Object[] resource = (Object[]) this.resourceIds.get(name);
         if (resource != null) {
            int resourceId = ((int[]) resource[0])[0];
            this.page.handler.setResource(resourceId, data);
         }

         Vector marks = (Vector) this.resourceMarks.get(name);
         if (marks != null) {
            for (Object mark : marks) {
            }
         }

         WebResCache.getInstance();
         // Data is cached only when the link registered it with a positive max age; the age in
         // seconds becomes milliseconds.
         if (WebResCache.isCacheEnabled() && this.cacheEntries != null) {
            if (this.cacheKey == null) {
               this.cacheKey = StreamUtils.urlKey(this.loader.url);
            }

            long[] entry = (long[]) this.cacheEntries.get(name);
            if (entry != null) {
               WebResCache.getInstance().put(1, new Long(entry[0]), data, entry[1] * 1000L, this.cacheKey);
            }
         }

         long now = System.currentTimeMillis();
         // Progress is reported at most once per 150 ms.
         if (now - this.lastRefreshTime > 150L) {
            this.lastRefreshTime = now;
            if (this.controller != null) {
               BaseCallback callback = this.navigator.callback;
               if (callback != null) {
                  callback.canHandle();
               }
            }
         }
      } catch (OutOfMemoryError e) {
         // Asks for twice the length plus 128 KiB, then realigns the stream past this chunk.
         this.controller.ensureMemory((length << 1) + 131072);
         this.skipChunkRest(position, length);
      } catch (Throwable e) {
         this.skipChunkRest(position, length);
      }
   }

   /** Skips what is left of a chunk whose reading failed, so the next read starts at the next chunk. */
   private void skipChunkRest(int position, int length) {
      // A position of 0 means the failure came before the data started, so nothing is skipped.
      // Example: position 1000, length 500 and a counter now at 1200 skip the remaining 300 bytes.
      if (position != 0 && length != 0) {
         try {
            int rest = position + length - this.loader.byteCounter[0];
            if (rest > 0) {
               this.source.skip(rest);
            }
         } catch (Exception e1) {
         }
      }
   }

   /**
    * Serializes the message with writeFields and returns the bytes, or null if writing fails. The
    * node is handed to StringUtil.recycle in every case, so callers must not use it afterwards.
    */
   public static byte[] toBytes(TaskInfo node) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);
      byte[] result = null;

      try {
         writeFields(out, node);
         result = buffer.toByteArray();
      } catch (IOException e) {
      } finally {
         try {
            buffer.close();
         } catch (IOException e) {
         }

         try {
            out.close();
         } catch (IOException e) {
         }

         StringUtil.recycle(node);
      }

      return result;
   }

   private static int zigzagEncode(int value) {
      // Zig-zag encoding: -1 becomes 1, 1 becomes 2, -2 becomes 3.
      return value << 1 ^ value >> 31;
   }

   // Reads length bytes in chunks so that storage grows only with the data actually received.
   private static byte[] readBlock(DataInputStream stream, int length) throws IOException {
      // A negative length is rejected; 0 returns an empty array without reading. Example: 10000
      // bytes are read as 4096, 4096 and 1808.
      if (length < 0) {
         throw new IOException();
      }

      byte[] chunk = new byte[Math.min(length, 4096)];
      ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunk.length);
      while (length > 0) {
         int count = Math.min(length, chunk.length);
         stream.readFully(chunk, 0, count);
         buffer.write(chunk, 0, count);
         length -= count;
      }

      return buffer.toByteArray();
   }

   /**
    * Mirrors writeFields case by case, including the parent-link chain of repeated values, and
    * must stay in step with it because the result is the length prefix of a nested message.
    * Example: field 1 of type 2 holding 300 counts 1 tag byte plus 2 value bytes, 3 in all.
    */
   private static int computeSerializedSize(TaskInfo message) {
      int count = childCount(message);
      int size = 0;

      for (int index = 0; index < count; index++) {
         TaskInfo field = getChild(message, index);
         if (field != null) {
            do {
               Object value = field.payload;
               if (value != null) {
                  switch (field.type) {
                     case 1:
                        if (value instanceof Integer) {
                           int fieldNumber = field.priority;
                           int intValue = (Integer) value;
                           int tagSize = varintSize(fieldNumber << 3);
                           // Negative values take five bytes, matching the unsigned path of
                           // writeVarint.
                           size += (intValue < 0 ? 5 : varintSize(intValue)) + tagSize;
                        }
                        break;
                     case 2:
                        if (value instanceof Integer) {
                           int fieldNumber = field.priority;
                           int intValue = (Integer) value;
                           int tagSize = varintSize(fieldNumber << 3);
                           size += varintSize(intValue) + tagSize;
                        }
                        break;
                     case 3:
                        if (value instanceof Integer) {
                           int fieldNumber = field.priority;
                           int intValue = (Integer) value;
                           int tagSize = varintSize(fieldNumber << 3);
                           size += varintSize(zigzagEncode(intValue)) + tagSize;
                        }
                        break;
                     case 4:
                        if (value instanceof Integer) {
                           size = varintSize(field.priority << 3) + size + 4;
                        }
                        break;
                     case 5:
                        if (value instanceof Integer) {
                           size = varintSize(field.priority << 3) + size + 4;
                        }
                        break;
                     case 9:
                        if (value instanceof Long) {
                           size = varintSize(field.priority << 3) + size + 8;
                        }
                        break;
                     case 10:
                        if (value instanceof Long) {
                           size = varintSize(field.priority << 3) + size + 8;
                        }
                        break;
                     case 11:
                        if (value instanceof Boolean) {
                           // A boolean is always the single varint byte 0 or 1.
                           size = varintSize(field.priority << 3) + size + 1;
                        }
                        break;
                     case 12:
                        if (value instanceof String) {
                           size += bytesFieldSize(field.priority, StringUtil.toBytes((String) value));
                        }
                        break;
                     case 13:
                        if (value instanceof byte[]) {
                           size += bytesFieldSize(field.priority, (byte[]) value);
                        }
                        break;
                     case 14: {
                        int fieldNumber = field.priority;
                        int nestedSize = computeSerializedSize(field);
                        size += varintSize(fieldNumber << 3) + varintSize(nestedSize) + nestedSize;
                        break;
                     }
                     default:
                        break;
                  }
               }

               field = field.parent;
            } while (field != null);
         }
      }

      return size;
   }

   private static int readInt32LE(DataInputStream stream) throws IOException {
      // Four bytes, low byte first.
      return stream.readByte() & 255 | (stream.readByte() & 255) << 8 | (stream.readByte() & 255) << 16
            | (stream.readByte() & 255) << 24;
   }

   private static int varintSize(int value) {
      // Under 128 takes 1 byte, under 16384 2, under 2^21 3, under 2^28 4, and anything larger,
      // negatives included, 5; 300 gives 2.
      return (value & ~0x7f) == 0 ? 1
            : (value & ~0x3fff) == 0 ? 2
            : (~0x1fffff & value) == 0 ? 3
            : (0xf0000000 & value) == 0 ? 4 : 5;
   }

   private static int readVarint(DataInputStream stream) throws IOException {
      // Reads up to five bytes, seven bits each, low group first; the sign of each byte shows
      // whether more follow. Example AC 02: 0xAC is negative, so 0x2C is kept, and then 2 | 2 << 7
      // gives 300.
      int result = stream.readByte();
      if (result < 0) {
         result &= 0x7f;
         byte second = stream.readByte();
         if (second >= 0) {
            return result | (second << 7);
         } else {
            result |= (second & 0x7f) << 7;
            byte third = stream.readByte();
            if (third >= 0) {
               return result | (third << 14);
            } else {
               result |= (third & 0x7f) << 14;
               byte fourth = stream.readByte();
               if (fourth >= 0) {
                  return result | (fourth << 21);
               } else {
                  byte fifth = stream.readByte();
                  // Only the low four bits of the fifth byte land in the result; they fill bits
                  // 28–31.
                  result |= (fourth & 0x7f) << 21 | (fifth << 28);
                  if (fifth < 0) {
                     // Skip the upper bytes of a 64-bit varint.
                     for (int i = 0; i < 5; i++) {
                        if (stream.readByte() >= 0) {
                           break;
                        }
                     }
                  }
               }
            }
         }
      }
      return result;
   }

   /**
    * Copies the field's number, type and state but not its value or flags, so the copy is an empty
    * slot for one more repeated value. Message nodes (type 14) copy their child templates
    * recursively, which requires every child to be a TaskInfo.
    */
   private static TaskInfo copyNode(TaskInfo node) {
      TaskInfo copy = new TaskInfo();
      copy.priority = node.priority;
      copy.type = node.type;
      copy.state = node.state;
      if (node.type == 14) {
         Object[] children = (Object[]) node.payload;
         Object[] copies = new Object[children.length];

         for (int i = 0; i < children.length; i++) {
            copies[i] = copyNode((TaskInfo) children[i]);
         }

         copy.payload = copies;
      }

      return copy;
   }

   /**
    * The node's payload must be an Object[].
    */
   private static int childCount(TaskInfo node) {
      return ((Object[]) node.payload).length;
   }

   private static long readInt64LE(DataInputStream stream) throws IOException {
      // Eight bytes, low byte first.
      return (long) stream.readByte() & 255L | ((long) stream.readByte() & 255L) << 8
            | ((long) stream.readByte() & 255L) << 16 | ((long) stream.readByte() & 255L) << 24
            | ((long) stream.readByte() & 255L) << 32 | ((long) stream.readByte() & 255L) << 40
            | ((long) stream.readByte() & 255L) << 48 | ((long) stream.readByte() & 255L) << 56;
   }

   private static Object findCachedById(int id) {
      // -1 and an empty registry give null. Card operations register byte arrays and timer
      // operations register Integer indexes, so callers check which type they got.
      if (id != -1 && cachedObjects != null) {
         int size = cachedObjects.size();
         if (size != 0) {
            for (int index = size - 1; index >= 0; index--) {
               Object[] entry = (Object[]) cachedObjects.elementAt(index);
               if (((Integer) entry[0]).intValue() == id) {
                  return entry[1];
               }
            }
            return null;
         }
      }

      return null;
   }

   /**
    * Any IOException, end of data included, becomes 0, which readFields treats as the end of the
    * message.
    */
   private static int readVarintOrZero(DataInputStream stream) {
      try {
         return readVarint(stream);
      } catch (IOException e) {
         return 0;
      }
   }

   /**
    * Closes each stream, ignores close errors and nulls the field in every case, so a second call
    * finds nothing left to close.
    */
   private final void closeStreams() {
      try {
         if (this.input != null) {
            this.input.close();
         }
      } catch (Exception e) {
      } finally {
         this.input = null;
      }

      try {
         if (this.savedInput != null) {
            this.savedInput.close();
         }
      } catch (Exception e) {
      } finally {
         this.savedInput = null;
      }

      try {
         if (this.source != null) {
            this.source.close();
         }
      } catch (Exception e) {
      } finally {
         this.source = null;
      }
   }

   // Reads render operations from the input and builds the page until the end marker (112).
   private void renderOps() {
      // Argument arrays are sized to match readOp's slot counts and reused for every operation.
      boolean[] boolArgs = new boolean[4];
      byte[] byteArgs = new byte[4];
      int[] intArgs = new int[7];
      short[] shortArgs = new short[4];
      byte[][] byteArrays = new byte[5][];
      byte[] presence = new byte[5];
      // inRun and lastId track a run of cached content opened by addContent; any operation other
      // than 12 or 2 ends it with endCache.
      boolean inRun = false;
      short lastId = -1;
      // Fresh registry for this page.
      cachedObjects = new Vector(10);
      boolean scrollSent = false;
      long startTime = System.currentTimeMillis();

      try {
         // The bytes of the last card started; text and link operations with cache id 0 replay
         // them.
         byte[] lastBytes = null;
         boolean segmentOpen = false;
         int opCount = 0;
         int lastScroll = -1;
         int pendingScroll = -1;
         // A marker (operation 7) opens a link; operations other than 7, 37 and 38 flush it, so
         // submits can attach to it first.
         boolean linkOpen = false;
         long yieldInterval = 10L;
         int linkId = 0;

         while (true) {
            byte op = readOp(this.input, byteArrays, intArgs, byteArgs, boolArgs, shortArgs, presence);
            opCount++;
            if (inRun && op != 12 && op != 2) {
               inRun = false;
               lastId = -1;
               this.page.endCache();
            }

            if (linkOpen && op != 7 && op != 37 && op != 38) {
               this.page.flushLink(linkId);
               linkOpen = false;
               linkId = 0;
            }

            // Stops when the loader is no longer running, or every 128 operations when 128 KiB
            // cannot be ensured while only a little over 1 KiB is reported free. The finally block
            // still adjusts the page on this early return.
            if (this.loader != null && !this.loader.isRunning()
                  || (opCount & 0x7f) == 0 && BrowserController.hasMemoryAbove(1024)
                        && !this.controller.ensureMemory(131072) && BrowserController.hasMemoryAbove(1024)) {
               return;
            }

            // Every 32 operations, once elapsed time passes the interval, the view is marked dirty
            // and the interval grows by 800 ms up to 3200 ms: first after 10 ms, then 810, 1610,
            // 2410 and 3200. Time is measured from the start, so past the cap every 32nd operation
            // triggers it.
            if ((opCount & 0x1f) == 0 && System.currentTimeMillis() - startTime > yieldInterval
                  && this.navigator != null && this.navigator.callback != null) {
               this.navigator.markDirty(30);
               yieldInterval += 800L;
               if (yieldInterval > 3200L) {
                  yieldInterval = 3200L;
               }
            }

            switch (op) {
               case 1:
               case 12: {
                  // Positions and sizes are packed with the top 12 bits for x or width and the low
                  // 20 bits for y or height; (5 << 20) | 300 gives x 5, y 300.
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  int width = intArgs[1] >>> 20;
                  int height = intArgs[1] & 0xfffff;
                  char[] text = StringUtil.toChars(byteArrays[1]);
                  int color;
                  // Operation 12 without int slot 2 (bit 4 of presence[0]) takes a default colour
                  // from StringResources; operation 1 always uses slot 2, which is 0 when absent.
                  if (op != 1 && !StringUtil.hasFlag(presence[0], 4)) {
                     StringResources.getInstance();
                     color = StringResources.getColor(224);
                  } else {
                     color = intArgs[2];
                  }

                  byte fontStyle = byteArgs[0];
                  byte fontFace = byteArgs[1];
                  short id = op == 12 ? shortArgs[0] : (short) -1;
                  if (op == 12) {
                     findCachedById(id);
                     short cacheId = shortArgs[0];
                     // Cache id 0 replays the last card's bytes: the last byte is a 0–255 flag
                     // value and the rest is content, so 9 bytes give 8 content bytes. This
                     // happens only when no run is open.
                     if (cacheId == 0 && lastBytes != null) {
                        if (!inRun) {
                           byte[] content = new byte[lastBytes.length - 1];
                           System.arraycopy(lastBytes, 0, content, 0, content.length);
                           int contentFlags = lastBytes[lastBytes.length - 1] & 0xff;
                           this.page.addContent(null, content, contentFlags);
                           // After an anchor match the page state is saved for scrolling; with
                           // anchor texts and non-empty text, it is saved when the first anchor
                           // text contains this text or when nothing has been saved yet.
                           if (this.anchorMatched) {
                              if (this.loader.anchorTexts != null && this.loader.anchorTexts[0] != null
                                    && text != null && text.length > 0) {
                                 if (this.loader.anchorTexts[0].contains(new String(text)) || !scrollSent) {
                                    this.loader.savedState = this.page.saveState();
                                    this.loader.savedMark = this.page.mark;
                                    scrollSent = true;
                                 }
                              } else {
                                 this.loader.savedState = this.page.saveState();
                                 this.loader.savedMark = this.page.mark;
                              }

                              this.anchorMatched = false;
                           }

                           inRun = true;
                        }
                     } else {
                        byte[] cached = (byte[]) findCachedById(cacheId);
                        // A cached entry qualifies only if it is a byte array whose first byte is
                        // 14 and it is not the run already open, so repeated references to one id
                        // add the content once.
                        if (cached != null && cached[0] == 14 && lastId != cacheId) {
                           this.page.endCache();
                           byte[] content = new byte[cached.length - 1];
                           System.arraycopy(cached, 0, content, 0, content.length);
                           int contentFlags = cached[cached.length - 1] & 0xff;
                           this.page.addContent(null, content, contentFlags);
                           if (this.anchorMatched) {
                              if (this.loader.anchorTexts != null && this.loader.anchorTexts[0] != null
                                    && text != null && text.length > 0) {
                                 if (this.loader.anchorTexts[0].contains(new String(text)) || !scrollSent) {
                                    this.loader.savedState = this.page.saveState();
                                    this.loader.savedMark = this.page.mark;
                                    scrollSent = true;
                                 }
                              } else {
                                 this.loader.savedState = this.page.saveState();
                                 this.loader.savedMark = this.page.mark;
                              }

                              this.anchorMatched = false;
                           }

                           inRun = true;
                           lastId = cacheId;
                        }
                     }
                  }

                  // The face byte is read as unsigned and the style byte is mapped to a font type
                  // before the font is fetched.
                  int face = StringUtil.unsignedByte(fontFace);
                  int fontSize = FontCache.toFontType(fontStyle);
                  FontSpec fontSpec = FontCache.getFont(face, fontSize);
                  int lineHeight = fontSpec.getLineHeight();
                  // A width of 0 is replaced by the measured width of the text.
                  if (width == 0) {
                     width = text == null ? 0 : fontSpec.measureText(text, 0, text.length);
                  }

                  // A given height is kept only if it is below the font size value or above the
                  // line height; otherwise the line height is used. With font size 16 and line
                  // height 20, 18 becomes 20, 12 stays 12 and 0 becomes 20.
                  int boxHeight = height != 0 && (height < fontSize || height > lineHeight) ? height : lineHeight;
                  // Empty text emits nothing, though a cached run may already have been opened.
                  if (text != null && text.length > 0) {
                     this.page.setParam(1, fontSize);
                     this.page.setParam(29, face);
                     this.page.setParam(2, color);
                     this.page.setText(text);
                     this.page.endRegion(x, y, width, boxHeight);
                  }
                  continue;
               }
               case 2: {
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  int width = intArgs[1] >>> 20;
                  int height = intArgs[1] & 0xfffff;
                  short id = shortArgs[0];
                  byte[] nameBytes = byteArrays[0];
                  byte[] textBytes = byteArrays[1];
                  int range = intArgs[6];
                  int linkFlags = 0;
                  // A link with text but no name gets flag 8, and page flag 16 is set the first
                  // time.
                  if ((nameBytes == null || nameBytes.length == 0) && textBytes != null && textBytes.length != 0) {
                     linkFlags = 8;
                     if (!this.page.hasFlag(16)) {
                        this.page.setFlag(16);
                     }
                  }

                  short cacheId = shortArgs[1];
                  // Cache id -1 closes any open run and adds flag 4.
                  if (cacheId == -1) {
                     if (inRun) {
                        inRun = false;
                        lastId = -1;
                        this.page.endCache();
                     }

                     linkFlags |= 4;
                  } else if (cacheId == 0 && lastBytes != null) {
                     if (!inRun) {
                        byte[] content = new byte[lastBytes.length - 1];
                        System.arraycopy(lastBytes, 0, content, 0, content.length);
                        int contentFlags = lastBytes[lastBytes.length - 1] & 0xff;
                        this.page.addContent(null, content, contentFlags);
                        if (this.anchorMatched) {
                           this.loader.savedState = this.page.saveState();
                           this.loader.savedMark = this.page.mark;
                        }

                        inRun = true;
                     }
                  } else {
                     byte[] cached = (byte[]) findCachedById(cacheId);
                     if (cached != null && cached[0] == 14 && lastId != cacheId) {
                        this.page.endCache();
                        byte[] content = new byte[cached.length - 1];
                        System.arraycopy(cached, 0, content, 0, content.length);
                        int contentFlags = cached[cached.length - 1] & 0xff;
                        this.page.addContent(null, content, contentFlags);
                        if (this.anchorMatched) {
                           this.loader.savedState = this.page.saveState();
                           this.loader.savedMark = this.page.mark;
                        }

                        inRun = true;
                        lastId = cacheId;
                     }
                  }

                  // The range is packed like a position; its two halves become page parameters 14
                  // and 15.
                  if (range != 0) {
                     this.page.setParam(14, range >>> 20);
                     this.page.setParam(15, 0xfffff & range);
                  }

                  // The short id is written at the start of a four-byte array; it addresses the
                  // link when no name was sent.
                  byte[] idBytes = new byte[4];
                  StringUtil.writeShort(idBytes, 0, id);
                  linkFlags |= 2;
                  byte[] address = nameBytes == null || nameBytes.length == 0 ? idBytes : nameBytes;
                  int linkIndex = this.page.addLinkTarget(address, textBytes, null, linkFlags);
                  this.page.endRegion(x, y, width, height);
                  if (!StringUtil.hasFlag(linkFlags, 256)) {
                     int low = intArgs[4];
                     int high = intArgs[5];
                     int ttl = intArgs[3];
                     Long resourceKey = null;
                     try {
                        // The 64-bit cache key is built from int slot 4 (low half) and int slot 5
                        // (high half), and only when both are non-zero.
                        if (low != 0 && high != 0) {
                           resourceKey = new Long(low & 0xffffffffL | (long) high << 32);
                        }

                        if (resourceKey != null) {
                           long maxAge = ttl;
                           // A positive ttl defers the data: the key and age are registered under
                           // the decimal id so readChunk caches the chunk when it arrives.
                           // Otherwise already cached data is attached now. Errors in this block
                           // are ignored.
                           if (maxAge > 0L) {
                              this.cacheEntries.put(Integer.toString(id), new long[]{resourceKey, maxAge});
                           } else {
                              Object[] cachedEntry = WebResCache.getInstance().get(resourceKey);
                              if (cachedEntry != null) {
                                 ExtensionHandler extensions = this.page.handler;
                                 byte[] data = (byte[]) cachedEntry[0];
                                 extensions.setResource(linkIndex, data);
                              }
                           }
                        }
                     } catch (Throwable e) {
                     }

                     WebResCache.getInstance().markUnused(resourceKey);
                  }

                  // Registered under the same decimal id the resource chunk will carry, so
                  // readChunk can find the link index.
                  this.resourceIds.put(Integer.toString(id), new Object[]{new int[]{linkIndex}, nameBytes});
                  if (this.page.mark != null) {
                     Vector marks;
                     if (this.resourceMarks.containsKey(Integer.toString(id))) {
                        marks = (Vector) this.resourceMarks.get(Integer.toString(id));
                     } else {
                        marks = new Vector();
                        this.resourceMarks.put(Integer.toString(id), marks);
                     }

                     // Records the current mark together with its count minus one.
                     marks.add(new Object[]{this.page.mark, Integer.valueOf(this.page.mark.count - 1)});
                  }
                  continue;
               }
               case 3: {
                  int x = intArgs[0] >>> 20;
                  int y = 0xfffff & intArgs[0];
                  int width = intArgs[1] >>> 20;
                  int height = 0xfffff & intArgs[1];
                  int value;
                  // With int slot 2 present its value becomes parameter 3 and object code 22 is
                  // pushed; otherwise code 23 is pushed without a parameter.
                  if (StringUtil.hasFlag(presence[0], 4)) {
                     value = intArgs[2];
                  } else {
                     value = -1;
                  }

                  if (value == -1) {
                     PageData target = this.page;
                     byte[] buffer = target.allocBuffer(0, target.scratch);
                     buffer[0] = 23;
                     target.pushObject(buffer);
                  } else {
                     this.page.setParam(3, value);
                     PageData target = this.page;
                     byte[] buffer = target.allocBuffer(0, target.scratch);
                     buffer[0] = 22;
                     target.pushObject(buffer);
                  }

                  this.page.endRegion(x, y, width, height);
                  continue;
               }
               case 4: {
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  int width = intArgs[1] >>> 20;
                  int height = intArgs[1] & 0xfffff;
                  byte inputType = byteArgs[0];
                  // The id travels as its decimal text, so id 42 becomes the bytes "42".
                  byte[] idBytes = String.valueOf(shortArgs[0]).getBytes();
                  byte[] nameBytes = byteArrays[0];
                  byte[] valueBytes = byteArrays[1];
                  byte options = byteArgs[1];
                  short formId = shortArgs[1];
                  // Option bit 0 is checked and bit 1 disabled; state bit 0 is read-only and bit 1
                  // no value.
                  boolean checked = (options & 1) != 0;
                  boolean disabled = (options & 2) != 0;
                  byte state = byteArgs[2];
                  boolean readonly = (state & 1) != 0;
                  boolean noValue = (state & 2) != 0;
                  // Only input types 1–9 are added; any other type adds nothing, not even a
                  // region. The form index is the Integer registered under formId, or 0.
                  if (inputType > 0 && inputType < 10) {
                     Object cached = findCachedById(formId);
                     int formIndex;
                     if (cached != null && cached instanceof Integer) {
                        formIndex = (Integer) cached;
                     } else {
                        formIndex = 0;
                     }

                     switch (inputType) {
                        // Types 1, 7 and 8 become kind 3, type 2 kind 2, types 3, 6 and 9 kind 1;
                        // 4 and 5 are checkbox and radio.
                        case 1:
                        case 7:
                        case 8:
                           this.page.addInput(formIndex, nameBytes, idBytes, valueBytes, width, height, 3, disabled,
                                 readonly, noValue);
                           break;
                        case 2:
                           this.page.addInput(formIndex, nameBytes, idBytes, valueBytes, width, height, 2, disabled,
                                 readonly, noValue);
                           break;
                        case 3:
                        case 6:
                        case 9:
                           this.page.addInput(formIndex, nameBytes, idBytes, valueBytes, width, height, 1, disabled,
                                 readonly, noValue);
                           break;
                        case 4:
                           this.page.addCheckbox(formIndex, nameBytes, idBytes, valueBytes, width, height, checked,
                                 disabled, readonly, noValue);
                           break;
                        case 5:
                           this.page.addRadio(formIndex, nameBytes, idBytes, valueBytes, width, height, checked,
                                 disabled, readonly, noValue);
                           break;
                        default:
                           break;
                     }

                     this.page.endRegion(x, y, width, height);
                  }
                  continue;
               }
               case 5: {
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  int width = intArgs[1] >>> 20;
                  int height = intArgs[1] & 0xfffff;
                  byte selectType = byteArgs[0];
                  byte[] idBytes = String.valueOf(shortArgs[0]).getBytes();
                  byte[] nameBytes = byteArrays[0];
                  byte[] textBytes = byteArrays[1];
                  short formId = shortArgs[1];
                  short optionCount = shortArgs[2];
                  if (textBytes != null) {
                     String optionText = StringUtil.bytesToString(textBytes);
                     // Option text of exactly "\r\n" or "\n\n" counts as no text.
                     if (optionText != null && "\r\n".equals(optionText)) {
                        textBytes = null;
                     }

                     if (optionText != null && "\n\n".equals(optionText)) {
                        textBytes = null;
                     }
                  }

                  byte options = byteArgs[1];
                  boolean optionMultiple = (options & 1) != 0;
                  boolean optionDisabled = (options & 2) != 0;
                  byte state = byteArgs[2];
                  boolean optionReadonly = (state & 1) != 0;
                  boolean optionNoValue = (state & 2) != 0;
                  if (selectType > 0 && selectType < 4) {
                     Object selectCached = findCachedById(formId);
                     int formIndex;
                     if (selectCached != null && selectCached instanceof Integer) {
                        formIndex = (Integer) selectCached;
                     } else {
                        formIndex = 0;
                     }

                     // Types 1 and 2 use list mode 1 and type 3 mode 2; the next argument is 3 for
                     // type 2 and 1 for types 1 and 3. Types outside 1–3 add nothing.
                     switch (selectType) {
                        case 1:
                        case 2:
                           this.page.addSelect(formIndex, nameBytes, idBytes, textBytes, width, height, optionCount,
                                 1, selectType == 2 ? 3 : 1, optionDisabled, optionReadonly, optionNoValue,
                                 optionMultiple);
                           break;
                        case 3:
                           this.page.addSelect(formIndex, nameBytes, idBytes, textBytes, width, height, optionCount,
                                 2, selectType == 2 ? 3 : 1, optionDisabled, optionReadonly, optionNoValue,
                                 optionMultiple);
                           break;
                        default:
                           break;
                     }

                     this.page.endRegion(x, y, width, height);
                  }
                  continue;
               }
               case 6: {
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  int width = intArgs[1] >>> 20;
                  int height = intArgs[1] & 0xfffff;
                  byte[] idBytes = String.valueOf(shortArgs[0]).getBytes();
                  byte[] nameBytes = byteArrays[0];
                  byte[] extraBytes = byteArrays[4];
                  // A size of zero or less becomes -1.
                  int size = intArgs[2] <= 0 ? -1 : intArgs[2];
                  byte[] altBytes = byteArrays[3];
                  byte[] srcBytes = byteArrays[1];
                  // Flags default to 8 and become 0 when byte slot 0 is 1.
                  int imageFlags = 8;
                  if (byteArgs[0] == 1) {
                     imageFlags = 0;
                  }

                  short formId = shortArgs[1];
                  boolean camera = byteArrays[2] != null && "cameraModel".equals(StringUtil.decodeString(byteArrays[2]));
                  boolean hasSource = altBytes != null && altBytes.length > 0 && srcBytes != null && srcBytes.length > 0;
                  Object cached = findCachedById(formId);
                  int formIndex = cached != null && cached instanceof Integer ? ((Integer) cached).intValue() : 0;
                  // Both alt and source bytes must be non-empty for type 4; otherwise the source
                  // is dropped and the type is 1 when byte array slot 2 decodes to "cameraModel",
                  // else 2.
                  int imageType = hasSource ? 4 : camera ? 1 : 2;
                  PageData target = this.page;
                  if (!hasSource) {
                     srcBytes = null;
                  }

                  target.addImage(formIndex, nameBytes, idBytes, srcBytes, altBytes, size, extraBytes, width, height,
                        imageType, imageFlags);
                  this.page.endRegion(x, y, width, height);
                  continue;
               }
               case 7: {
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  int width = intArgs[1] >>> 20;
                  int height = intArgs[1] & 0xfffff;
                  byte[] idBytes = String.valueOf(shortArgs[0]).getBytes();
                  byte styleFlags = byteArgs[0];
                  boolean first = (styleFlags & 1) != 0;
                  boolean second = (styleFlags & 2) != 0;
                  byte stateFlags = byteArgs[1];
                  boolean third = (stateFlags & 1) != 0;
                  boolean fourth = (stateFlags & 2) != 0;
                  byte[] nameBytes = byteArrays[0];
                  // The marker id is the Integer registered under short slot 2, or 0.
                  Object cached = findCachedById(shortArgs[2]);
                  int markerId;
                  if (cached != null && cached instanceof Integer) {
                     markerId = (Integer) cached;
                  } else {
                     markerId = 0;
                  }

                  // Operation 7 is exempt from the flush at the top of the loop, so an open link
                  // is flushed here before a new marker replaces it.
                  if (linkOpen) {
                     this.page.flushLink(linkId);
                  }

                  this.page.addMarker(markerId, nameBytes, idBytes, width, height,
                        PageData.packFlags(second, third, fourth, first, false, false));
                  this.page.endRegion(x, y, width, height);
                  linkOpen = true;
                  linkId = markerId;
                  continue;
               }
               // Operations 8 to 11 are consumed and ignored; readOp has already read their
               // arguments.
               case 8:
                  continue;
               case 9:
                  continue;
               case 10:
                  continue;
               case 11:
                  continue;
               case 13: {
                  int x = intArgs[0] >>> 20;
                  int y = 0xfffff & intArgs[0];
                  int width = intArgs[1] >>> 20;
                  int height = 0xfffff & intArgs[1];
                  byte first = byteArgs[0];
                  byte second = byteArgs[1];
                  short id = shortArgs[0];
                  byte[] dataBytes = byteArrays[0];
                  PageData target = this.page;
                  int length;
                  if (dataBytes != null) {
                     length = dataBytes.length;
                  } else {
                     length = 0;
                  }

                  // Buffer layout from scratch[0]: two bytes of id, then the two bytes from byte
                  // slots 0 and 1, then the data; four is added to the data length for these fixed
                  // bytes.
                  length += 4;
                  byte[] buffer = target.allocBuffer(length + 2, target.scratch);
                  buffer[0] = 24;
                  int offset = target.scratch[0];
                  PageData.putShort(buffer, offset, (short) id);
                  int firstOffset = offset + 2;
                  int secondOffset = firstOffset + 1;
                  buffer[firstOffset] = (byte) first;
                  buffer[secondOffset] = (byte) second;
                  StringUtil.copyBytes(buffer, secondOffset + 1, dataBytes);
                  target.pushObject(buffer);
                  this.page.endRegion(x, y, width, height);
                  continue;
               }
               case 14: {
                  int x = intArgs[0] >>> 20;
                  int y = 0xfffff & intArgs[0];
                  int width = intArgs[1] >>> 20;
                  int height = 0xfffff & intArgs[1];
                  short style = shortArgs[0];
                  byte styleArg = byteArgs[1];
                  // Each new segment closes the fold of the previous one; segmentOpen stays true
                  // so the end marker closes the last.
                  if (segmentOpen) {
                     this.page.closeFold();
                  }

                  this.page.setStyle(style, styleArg);
                  this.page.addRegion(x, y, width, height);
                  segmentOpen = true;
                  continue;
               }
               case 32: {
                  this.page.initLayout(PageData.displayMode, PageData.pageWidth,
                        PageData.pageHeight);
                  this.page.setBounds(BrowserController.viewWidth, PageData.pageHeight);
                  // The height comes from the low 20 bits only when the width exceeds twice
                  // maxWidth; otherwise the base height is used. With maxWidth 240, width 600
                  // takes the sent height and width 320 the base height.
                  int width = intArgs[0] >>> 20;
                  int height;
                  if (width > this.page.maxWidth << 1) {
                     height = intArgs[0] & 0xfffff;
                  } else {
                     height = this.page.baseHeight;
                  }

                  int background = intArgs[2];
                  PageData target = this.page;
                  // Zero or negative values leave the previous view size in place.
                  if (width > 0) {
                     target.viewWidth = width;
                  }

                  if (height > 0) {
                     target.viewHeight = height;
                  }

                  // A page wider than maxWidth gets bounds of -1 and the bottom edge minus the
                  // title height.
                  if (this.page.viewWidth > this.page.maxWidth) {
                     this.page.setBounds(-1, this.page.bottomY - BrowserController.titleHeight);
                  }

                  if (this.navigator != null && this.navigator.callback != null) {
                     this.page.bookmarkState = this.navigator.callback.getDefaultMode();
                  }

                  if (this.navigator != null && this.navigator.callback != null) {
                     this.navigator.callback.onEnabled(this.page.viewWidth <= BrowserController.viewWidth);
                  }

                  // The scroll target is packed like a position and applied only at the end
                  // marker.
                  pendingScroll = intArgs[3] >>> 20;
                  lastScroll = intArgs[3] & 0xfffff;
                  PageData layout = this.page;
                  // Without int slot 2 the background defaults to 16777215.
                  if (!StringUtil.hasFlag(presence[0], 4)) {
                     background = 16777215;
                  }

                  layout.setParam(3, background);
                  this.page.setLayout();
                  this.page.addRegion(0, 0, width, height);
                  continue;
               }
               case 33: {
                  byte[] anchor = byteArrays[0];
                  short cardId = shortArgs[0];
                  Object cached = findCachedById(shortArgs[1]);
                  int cardIndex;
                  if (cached != null && cached instanceof Integer) {
                     cardIndex = (Integer) cached;
                  } else {
                     cardIndex = 0;
                  }

                  // A non-zero Integer registered under short slot 1 replaces the anchor with
                  // "wml:anchor".
                  if (cardIndex != 0) {
                     anchor = StringUtil.toBytes("wml:anchor");
                  }

                  byte[] cardTitle = byteArrays[2];
                  // The match needs equal length and equal bytes with the loader's target anchor.
                  this.anchorMatched = anchor != null && anchor.length == this.loader.anchorLength
                        && StringUtil.bytesEqual(this.loader.anchorBytes, anchor);
                  // Kept so a later text or link with cache id 0 can replay this card, and
                  // registered under a non-zero card id for lookup by cache id.
                  lastBytes = this.page.startCard(anchor, cardTitle, cardIndex);
                  if (cardId != 0) {
                     cachedObjects.addElement(new Object[]{new Integer(cardId), lastBytes});
                  }
                  continue;
               }
               case 34: {
                  byte[] nameBytes = byteArrays[0];
                  byte[] valueBytes = byteArrays[1];
                  try {
                     // Name and value go through handleCommand; a decoding failure just drops the
                     // command.
                     this.handleCommand(StringUtil.decodeString(nameBytes), StringUtil.decodeString(valueBytes));
                  } catch (Exception e) {
                  }
                  continue;
               }
               case 35: {
                  short timerId = shortArgs[0];
                  byte[] timerBytes = byteArrays[0];
                  byte timerInterval = byteArgs[0];
                  byte timerFlags = byteArgs[1];
                  byte[] timerExtra = byteArrays[1];
                  int timerIndex = this.page.addTimer(timerBytes, timerInterval, timerFlags, timerExtra);
                  // The only Integer entries in the registry come from here; form, marker, card
                  // and element operations look up these indexes.
                  cachedObjects.addElement(new Integer[]{new Integer(timerId), new Integer(timerIndex)});
                  continue;
               }
               case 36: {
                  byte[] elemName = byteArrays[0];
                  byte[] elemAttr = byteArrays[1];
                  short elemId = shortArgs[0];
                  byte[] elemIdBytes = String.valueOf(shortArgs[0]).getBytes();
                  Object elemCached = findCachedById(elemId);
                  int elemIndex = elemCached != null && elemCached instanceof Integer
                        ? ((Integer) elemCached).intValue() : 0;
                  this.page.addElement(elemName, elemIdBytes, elemAttr, elemIndex);
                  continue;
               }
               case 37: {
                  byte submitType = byteArgs[0];
                  byte[] nameBytes = byteArrays[0];
                  byte[] valueBytes = byteArrays[1];
                  // Attaches to the marker opened by the last operation 7, or id 0 when none is
                  // open.
                  this.page.addSubmit(linkId, nameBytes, valueBytes, null, submitType == 1);
                  continue;
               }
               case 38:
                  continue;
               case 39: {
                  PageData writer = this.page;
                  byte[] dataBytes = byteArrays[0];
                  if (dataBytes != null) {
                     try {
                        writer.appendText(StringUtil.decodeString(dataBytes));
                     } catch (IOException e) {
                     }
                  }

                  // The script text is also offered to the callback unless page flag 0 is set.
                  if (this.navigator != null && this.navigator.callback != null && byteArrays[0] != null
                        && !this.page.hasFlag(0)) {
                     this.navigator.callback.shouldOverride(StringUtil.decodeString(byteArrays[0]));
                  }
                  continue;
               }
               case 40: {
                  byte[] titleBytes = byteArrays[0];
                  int x = intArgs[0] >>> 20;
                  int y = intArgs[0] & 0xfffff;
                  String titleText = StringUtil.decodeString(titleBytes);
                  this.page.setTitle(titleText);
                  // The title is placed with a zero-size region at the sent position.
                  this.page.endRegion(x, y, 0, 0);
                  continue;
               }
               case 112: {
                  // The end marker closes the open segment fold, then the page fold, and applies
                  // the stored scroll only if the page has not been scrolled yet.
                  if (segmentOpen) {
                     this.page.closeFold();
                  }

                  this.page.closeFold();
                  this.page.setScroll(this.page.viewHeight);
                  PageData target = this.page;
                  if (target.scrollX <= 0 && target.scrollY <= 0 && (pendingScroll > 0 || lastScroll > 0)) {
                     target.setPageEnd(pendingScroll, lastScroll);
                  }

                  return;
               }
               case 113:
                  continue;
               case 114:
                  continue;
               case 115:
                  continue;
               default:
                  continue;
            }
         }
      } catch (Throwable e) {
         // Any failure, end of data included, marks the load as not OK.
         if (this.loader != null) {
            this.loader.loadOk = false;
         }
      } finally {
         // Runs on every exit, early returns and failures included: 45 is added to the view height
         // and bit 1 of the flags is set.
         this.page.viewHeight += 45;
         this.page.flags |= 1;
      }
   }

   public final int fetchPage(int pageType) {
      int markup;
      // Page types 1–5 default to XHTML (2), others to unknown (0).
      if (pageType > 0 && pageType <= 5) {
         markup = 2;
      } else {
         markup = 0;
      }

      MarkupParser parser = null;
      int result = 1;

      try {
         if (this.controller != null) {
            // Type 1 asks for 64 KiB, other types for 128 KiB.
            this.controller.ensureMemory(pageType == 1 ? 65536 : 131072);
         }

         parser = new MarkupParser();
         String charset = this.loader == null ? null : this.loader.charset;
         parser.setInput(this.source, charset);
         parser.setFeatures(0);
         parser.next();

         // Scans the document prolog to tell WML from XHTML.
         scan:
         while (pageType != 6) {
            try {
               int token = parser.getEventType();
               switch (token) {
                  case 1:
                     break scan;
                  case 2: {
                     String name = parser.getName();
                     // A root element named wml (any case) selects WML; any other start tag leaves
                     // the default, so a type 0 page starting with <html> ends with result -1.
                     if (StringUtil.isNotEmpty(name) && name.toLowerCase().equals("wml")) {
                        markup = 1;
                     }
                     break scan;
                  }
                  case 3:
                     parser.next();
                     break scan;
                  // Event 998 forces XHTML and then runs the attribute step below.
                  case 998:
                     markup = 2;
                     break;
                  default: {
                     String text = parser.getText();
                     // In doctype text (event 10) "wml" selects WML and "xhtml-mobile10.dtd"
                     // XHTML; when both appear the second check wins.
                     if (StringUtil.isNotEmpty(text) && token == 10) {
                        if (text.indexOf("wml") != -1) {
                           markup = 1;
                        }

                        if (text.indexOf("xhtml-mobile10.dtd") != -1) {
                           markup = 2;
                        }
                     }

                     parser.next();
                     continue;
                  }
               }

               int count = parser.getAttributeCount();
               for (int i = 0; i < count; i++) {
                  String name = parser.getAttributeName(i);
                  String value = parser.getAttributeValue(i);
                  // An encoding attribute reopens the source with that charset only if the parser
                  // has none yet.
                  if ("encoding".equals(name) && StringUtil.isEmpty(parser.encoding)) {
                     parser.reopen(this.source, value);
                  }
               }

               parser.next();
               markup = 2;
            } catch (OutOfMemoryError e) {
               if (this.controller != null) {
                  this.controller.ensureMemory(102400);
               }
            }
         }

         // Type 6 or detected WML goes to parseWml; XHTML to loadWithPreloads; unknown markup
         // returns -1.
         if (markup != 1 && pageType != 6) {
            if (markup == 2) {
               this.page.setMode(2, 3);
               result = this.loadWithPreloads(null, parser);
            } else if (markup == 0) {
               result = -1;
            } else {
               result = 1;
            }
         } else {
            this.page.setMode(2, 2);
            result = this.parseWml(parser);
         }
      } catch (OutOfMemoryError e) {
         result = 1;
         this.controller.ensureMemory(102400);
      } catch (Exception e) {
         // An UnsupportedEncodingException, or for type 6 any RuntimeException, gives -2; other
         // exceptions give 1.
         if (!(e instanceof UnsupportedEncodingException) && (pageType != 6 || !(e instanceof RuntimeException))) {
            result = 1;
         } else {
            result = -2;
         }
      } finally {
         // The parser is closed only for unknown markup or -2; finish runs on every path and
         // closes the streams.
         if (parser != null && (markup == 0 || result == -2)) {
            parser.close();
         }

         this.finish();
         if (this.navigator != null && this.navigator.callback != null) {
            this.navigator.callback.onEnabled(!this.page.isLoaded());
         }
      }

      // Types 3–5 always return 1, so -1 and -2 reach only types 1, 2 and 6 and above.
      return pageType < 3 || pageType > 5 ? result : 1;
   }

   /**
    * Runs the XHTML parser over the source and then stores each preloaded image under its URL in
    * the page's handler. Returns -2 for an UnsupportedEncodingException and 1 otherwise.
    */
   public final int loadWithPreloads(ArrayList entries, MarkupParser reader) {
      Cancelable parser = new Cancelable(this.controller, this.loader, this.page, this.navigator);
      this.xhtmlParser = parser;
      this.xhtmlParser.parser = reader;
      parser.owner = this;
      int result = 1;

      try {
         parser.load(this.source, this.page.url);
         // Images are stored only when the page reports preloads and a list was given; an image
         // with no positive size is decoded first, and any image that fails is skipped.
         if (this.page.hasPreloads() && entries != null) {
            for (LocalPageImage image : (ArrayList<LocalPageImage>) entries) {
               String url = image.getUrl();
               byte[] imageData = image.getData();
               int width = image.getWidth();
               int height = image.getHeight();

               try {
                  if (width <= 0 || height <= 0) {
                     BitmapDecoder bitmap = StringUtil.decodeBitmap(imageData, imageData.length);
                     bitmap.getWidth();
                     bitmap.getHeight();
                  }

                  this.page.handler.putKey(StringUtil.toBytes(url), imageData);
               } catch (Exception e) {
               }
            }
         }
      } catch (Throwable e) {
         result = e instanceof UnsupportedEncodingException ? -2 : 1;
      } finally {
         try {
            // The wait and event transfer run even after a failure; passing a null parser means a
            // timer target is never prefixed with a delay.
            this.waitForLoad(parser.loader);
            this.page.pendingEvents = parser.savedEvents;
            this.applyEvents((WmlParser) null);
         } catch (Throwable e) {
         }

         if (this.xhtmlParser != null) {
            this.xhtmlParser.release();
            this.xhtmlParser = null;
         }
      }

      return result;
   }

   public final String getPageTitle() {
      return this.title;
   }

   public final void setPageTitle(String title) {
      this.title = title;
   }

   /**
    * The command name is matched in lower case and the parameter as given; every exception,
    * including a null command or parameter, is swallowed.
    */
   public final void handleCommand(String command, String param) {
      try {
         int flags = 0;
         String name = command.toLowerCase();
         if ("sleep_and_jump".equals(name)) {
            PageData target = this.page;
            if (target.sleepJumps == null) {
               target.sleepJumps = new Vector();
            }

            target.sleepJumps.addElement(param);
         } else if ("show_model".equals(name)) {
            RequestBuilder.getInstance();
            PageData pageData = this.page;
            if (param != null) {
               String model = param.toLowerCase();
               if ("logo_pic".equals(model)) {
                  pageData.pushObject(PageData.LINE_BREAK);
                  BitmapDecoder bitmap = StringUtil.loadImage("29");
                  bitmap.getWidth();
                  bitmap.getHeight();
                  pageData.addMarkerLink(StringUtil.toBytes("ext:li:29"), null, new byte[]{1});
                  pageData.pushObject(PageData.LINE_BREAK);
               } else if (!"search_box".equals(model) && !"url_box".equals(model)) {
                  if ("favor_admin".equals(model)) {
                     RequestBuilder.updateView(pageData);
                  } else if (!"traffic_stat".equals(model) && "ver_info".equals(model)) {
                     pageData.pushObject(PageData.LINE_BREAK);
                     StringBuffer buffer = new StringBuffer();
                     buffer.append("PageViewer V").append(BrowserController.fullVersion).append(" ")
                           .append("Android").append(" pf").append(BrowserController.productCode)
                           .append("(hi) inappreleasehi (Build14092218)");
                     pageData.setText(buffer.toString().toCharArray());
                     pageData.pushObject(PageData.LINE_BREAK);
                  }
               }
            }
         } else if ("dwurl".equals(name)) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[0] = param;
         } else if (name.equals("dwreferer")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[1] = param;
         } else if (name.equals("dwfilename")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[3] = param;
         } else if (name.equals("dl_method")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[5] = param;
         } else if (name.equals("dl_bodydata")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[6] = param;
         } else if (name.equals("dl_headers")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[7] = param;
         } else if (name.equals("dwcookie")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[2] = param;
            this.downloadInfo[4] = "down:ser";
         } else if (name.equals("dwfiletype")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[8] = param;
         } else if (name.equals("dwfilesize")) {
            if (this.downloadInfo == null) {
               this.downloadInfo = new String[10];
            }

            this.downloadInfo[9] = param;
         } else if (name.equals("download_prompt")) {
            // The parameter is compared whole, so exactly one flag results: prompt 1, install 2,
            // open 4, save 8, transform 16.
            if (param.equals("prompt")) {
               flags = 1;
            }

            if (param.equals("install")) {
               flags |= 2;
            }

            if (param.equals("open")) {
               flags |= 4;
            }

            if (param.equals("save")) {
               flags |= 8;
            }

            int promptFlags = param.equals("transform") ? flags | 0x10 : flags;
            RequestBuilder.getInstance();
            RequestBuilder.appendFlagItems(this.page, promptFlags);
         } else if (name.equals("set_para")) {
            if (param.startsWith("upload_href")) {
               WapLoader.sessionId = param;
            }
         } else if (name.toLowerCase().equals("favorec")) {
            FavoriteStore.appendCompressed(param);
         } else if (name.equals("pt")) {
            RequestBuilder.getInstance();
            RequestBuilder.handleFavoInfo(this.page, param);
         } else if ("download_type".equals(name)) {
            if ("download_by_ucweb".equals(param)) {
               this.downloadType = 0;
            } else if ("download_by_external_browser".equals(param)) {
               this.downloadType = 1;
            }
         } else if ("foldstart".equals(name)) {
            // "News:open" gives the title "News" with flags 0 (open); any other suffix, or no
            // colon, gives flags 1.
            if (param.indexOf(":") != -1) {
               String[] parts = StringUtil.splitOn(param, ":");
               param = parts[0];
               if (!"open".equals(parts[1])) {
                  flags = 1;
               }
            } else {
               flags = 1;
            }

            RequestBuilder.getInstance();
            RequestBuilder.appendTextItem(this.page, param, flags);
         } else if ("foldend".equals(name)) {
            this.page.closeFold();
         } else if ("folder_button".equals(name)) {
            RequestBuilder.getInstance();
            RequestBuilder.appendOption(this.page, param);
         } else if ("ucfocus".equals(name) && this.page.focusIndex == -1) {
            // Applies alignment only while no focus index is set, so the first such command wins.
            RequestBuilder.getInstance();
            RequestBuilder.setAlignment(this.page, param);
         } else if ("show_lp".equals(name)) {
            RequestBuilder.getInstance();
         } else if ("upgrade".equals(name) && this.controller != null && this.controller.getHost() != null) {
            // the page server's answer to "pluginupdate": "url|version|what is new"; for the browser's own
            // check the upgrade prompt, for a plugin's check (name "flash") the plugin's command with the package's url
            String[] offer = StringUtil.split(param, "|");
            // The parameter needs at least two '|' parts; a third part, when present, is passed as
            // the text. With fewer than two parts the exception is swallowed and nothing is
            // reported.
            Object[] asked = this.page.request;
            String checked = asked == null ? null : ExtensionHandler.getValue((String[]) asked[7], (String[]) asked[8], "name");
            if (checked != null && !checked.equals(StreamUtils.getPackageName())) {
               this.controller.getHost().onResult(this.page.getTitle(), offer.length > 2 ? offer[2] : null, 4, offer[0]);
            } else {
               this.controller.getHost().onResult(this.page.getTitle(), offer.length > 2 ? offer[2] : null, 8,
                     new String[] {offer[0], offer[1], null, offer[1], null});
            }
         } else if ("ucweb_ext_param".equals(name) && this.page != null && this.page.info != null) {
            // The result says whether the cache must be cleared after the parameter is checked
            // against the page's address.
            this.loader.needsCacheClear = UrlParamManager.getInstance().verifyAndApply(param,
                  this.page.info.address);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Index 0 holds cacheEntries and index 1 resourceIds; both must be set before rendering, since
    * link operations write to them and readChunk reads resourceIds. A null array leaves both
    * unchanged.
    */
   public final void setCaches(Object[] cacheArray) {
      if (cacheArray != null) {
         this.cacheEntries = (Hashtable) cacheArray[0];
         this.resourceIds = (Hashtable) cacheArray[1];
      }
   }

   /**
    * Cancels any running parse without releasing it; reset releases the parsers.
    */
   public final void pause() {
      if (this.xhtmlParser != null) {
         this.xhtmlParser.cancel();
      }

      if (this.wmlParser != null) {
         this.wmlParser.cancel();
      }
   }

   /**
    * Drops the controller and navigator, so calls that use them afterwards fail.
    */
   public final void reset() {
      if (this.xhtmlParser != null) {
         this.xhtmlParser.release();
         this.xhtmlParser = null;
      }

      if (this.wmlParser != null) {
         this.wmlParser.reset();
         this.wmlParser = null;
      }

      this.navigator = null;
      this.controller = null;
      this.downloadInfo = null;
      this.cacheKey = null;
      this.closeStreams();
   }

   /**
    * Commits the page and flushes it unless it is in state 7; errors are ignored, and the streams
    * are closed either way.
    */
   public final void finish() {
      try {
         this.commitLoad();
         if (this.page != null && !this.page.hasState(7)) {
            this.page.flushPage();
         }
      } catch (Exception e) {
      }

      this.closeStreams();
   }

   /**
    * Reads coded records until the stream ends, an unknown code arrives or the loader stops, and
    * always returns 1.
    */
   public final int readResponses() {
      try {
         Browser.controller.ensureMemory(131072);

         while (this.loader == null || this.loader.isRunning()) {
            int code;
            try {
               code = this.input.readInt();
            } catch (EOFException e) {
               code = -1;
            }

            if (code == -1) {
               // End of the current stream: fall back to the outer stream if a compressed part was being read.
               if (this.savedInput != null) {
                  this.input = this.savedInput;
                  this.savedInput = null;
                  continue;
               }
               return 1;
            }

            // 20008, 20011 and 20012 start a page; 2, 10010, 10011, 10012 and 10014 are resource
            // chunks, and only 10014 may be skipped under memory pressure.
            if (code != 20012 && code != 20011 && code != 20008) {
               if (code != 2 && code != 10010 && code != 10011 && code != 10012 && code != 10014) {
                  if (code == 40001) {
                     try {
                        // A compressed section: the body of the given length is read through gzip
                        // and the outer stream is parked until the inner one ends.
                        int length = this.input.readInt();
                        this.input.readUTF();
                        LimitedInputStream limited = new LimitedInputStream(this.source);
                        limited.setLimit(length);
                        GZIPInputStream gzip = new GZIPInputStream(limited, 1024);
                        this.savedInput = this.input;
                        this.input = null;
                        this.input = new DataInputStream(gzip);
                     } catch (Exception e) {
                     }
                     continue;
                  }

                  if (code == 50001) {
                     this.readOriginSize(this.input);
                     continue;
                  }

                  return 1;
               }

               this.readChunk(code == 10014);
            } else {
               // 20011 sets page flag 2 and is then handled like 20012.
               if (code == 20011) {
                  this.page.setFlag(2);
                  code = 20012;
               }

               // Gzip is decided before the content type remaps the code, so 20008 with
               // "media:xhtml" is both gzipped and kind 3.
               boolean gzipped = code == 20008;
               this.contentLength = this.input.readInt();
               String contentType = this.input.readUTF();
               if (contentType.indexOf("media:wml") != -1) {
                  code = 29913;
               } else if (contentType.indexOf("media:xhtml") != -1) {
                  code = 29914;
               }

               int kind;
               // 20011/20012 give kind 1, "media:wml" kind 2, "media:xhtml" kind 3, and 20008 with
               // neither kind 0.
               switch (code) {
                  case 20011:
                  case 20012:
                     kind = 1;
                     break;
                  case 29913:
                     kind = 2;
                     break;
                  case 29914:
                     kind = 3;
                     break;
                  default:
                     kind = 0;
                     break;
               }

               this.page.setMode(1, kind);
               this.page.startPage();

               try {
                  this.input.readInt();
                  // The int after the content type is read and discarded; memory is requested for
                  // four times the body length plus 64 KiB.
                  Browser.controller.ensureMemory((this.contentLength << 2) + 65536);
                  if (gzipped) {
                     this.input = null;
                     // The gzip stream wraps the source directly and is not parked, so every later
                     // record is read from it.
                     GZIPInputStream gzip = new GZIPInputStream(this.source);
                     this.input = new DataInputStream(gzip);
                  }

                  this.renderOps();
                  if (this.downloadInfo != null) {
                     // The file type comes from the dwfiletype slot; an https URL forces type 0.
                     int fileType = FileOpener.getDocumentKind(this.downloadInfo[8]);
                     if (this.downloadInfo[0].startsWith("https://")) {
                        fileType = 0;
                     }

                     BrowserController.sendDownloadRequest(this.downloadInfo, fileType, (byte) this.downloadType, 1);
                  }
               } catch (Throwable e) {
               }
            }
         }

         return 1;
      } catch (OutOfMemoryError e) {
         this.controller.ensureMemory(102400);
         return 1;
      } catch (Throwable e) {
      } finally {
         this.closeStreams();
         // The streams are closed on every exit, and images are prefetched when the origin size
         // exceeds 1024.
         if (this.loader != null && this.loader.originSize > 1024) {
            this.loader.prefetchImages();
         }
      }

      return 1;
   }

   /**
    * Refreshes the page unless it is in state 7, restores the saved focus on a page not yet
    * scrolled, and marks the view dirty.
    */
   public final void commitLoad() {
      if (!this.page.hasState(7)) {
         this.page.refreshPage();
      }

      if (this.page.focusIndex != -1 && this.page.handler != null) {
         ExtensionHandler extensions = this.page.handler;
         PageData host = extensions.page;
         if (host.scrollY <= 0 && host.focusIndex != -1) {
            FormData[] elements = {host.rootForm};
            int[] offsets = {-1};
            byte[] found = extensions.findItem(host.rootForm, -1157416307855826192L, null, elements, offsets);
            if (found != null) {
               // A saved focus index of 0 focuses the found item only if it is focusable; any
               // other index moves focus from the found item to that index.
               if (host.focusIndex == 0) {
                  if (PageData.isFocusable(found)) {
                     host.focusForm = host.lastFocusForm = elements[0];
                     host.focusIndex = host.lastFocusIndex = offsets[0];
                  }
               } else {
                  extensions.moveFocus(elements[0], offsets[0], host.focusIndex);
               }
            }
         }
      }

      if (this.navigator != null) {
         this.navigator.markDirty(30);
      }
   }

   /**
    * Resets the page to the blank home page; it does nothing unless both the page and the
    * navigator are present.
    */
   public final void openHome() {
      if (this.page != null && this.navigator != null) {
         this.page.resetState();
         this.page.setStyle(1, 1);
         RequestBuilder.getInstance();
         String homeUrl = RequestBuilder.getBlank();
         this.page.closeFold();
         this.page.finishPage();
         this.page.setUrl(homeUrl);
      }
   }
}
