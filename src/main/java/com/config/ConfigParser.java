/*
 * Reads an XML configuration stream into a Settings object through SAX callbacks. The constructor
 * runs the whole parse, so settings is complete once it returns, or only partly filled if parsing
 * stopped early. startElement sets flags and boolean options from attributes. characters uses
 * those flags to consume text under phonenumber and host elements, and endElement clears them. Any
 * exception from the parse is logged and ends parsing without reaching the caller, including the
 * SAXException thrown for a bad tuning or servicesel value.
 */
package com.config;

import com.prinerex.Logger2;

import java.io.InputStream;
import java.net.SocketPermission;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class ConfigParser implements ContentHandler {
  public Settings settings = new Settings();
  /**
   * Set by a host element that has at least one attribute; cleared once its text has been turned
   * into a permission inside a network element.
   */
  private boolean hostPending = false;
  /**
   * Tells endElement whether the current phonenumber element delivered any text.
   */
  private boolean phoneNumberSeen = false;
  private boolean inNetwork = false;
  private boolean inPhoneNumber = false;
  /**
   * Action list for the next SocketPermission; a host element without an action attribute keeps
   * the value from the previous host.
   */
  private String hostAction;

  public ConfigParser(InputStream inputStream) {
    SAXParser parser;
    parser = new SAXParser();

    try {
      // These features stop the parser from loading an external DTD or resolving external
      // entities; a parser that rejects them logs the error and parsing goes ahead.
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (SAXNotRecognizedException e) {
      Logger2.printStackTrace(e.getStackTrace());
    } catch (SAXNotSupportedException e) {
      Logger2.printStackTrace(e.getStackTrace());
    }

    InputSource inputSource = new InputSource(inputStream);
    parser.setContentHandler(this);

    try {
      // serviceSelection defaults to true and changes only when a servicesel element appears in
      // the stream.
      this.settings.serviceSelection = true;
      parser.parse(inputSource);
    } catch (Exception e) {
      Logger2.printStackTrace(e.getStackTrace());
    }
  }

  /**
   * SAX may split one text node across several calls. Each call inside a phonenumber appends its
   * own entry. Only the first chunk of host text is used, since hostPending is cleared after it.
   */
  public final void characters(char[] ac, int i, int j) throws SAXException {
    String string = new String(ac, i, j);
    if (null != string) {
      if (true == this.inPhoneNumber) {
        this.settings.phoneNumbers.add(string);
        this.phoneNumberSeen = true;
        return;
      }
      if (true == this.hostPending) {
        if (true == this.inNetwork) {
          try {
            // An invalid host string or action is logged and skipped; the flag is still cleared
            // below.
            SocketPermission socketPermission = new SocketPermission(string, this.hostAction);
            if (this.settings.permissions == null) {
              // The collection is created lazily from the first permission so that its type
              // matches SocketPermission.
              this.settings.permissions = socketPermission.newPermissionCollection();
            }
            this.settings.permissions.add(socketPermission);
          } catch (IllegalArgumentException e) {
            Logger2.printStackTrace(e.getStackTrace());
          } catch (NullPointerException e) {
            Logger2.printStackTrace(e.getStackTrace());
          }
          this.hostPending = false;
        }
      }
    }
  }

  public final void endDocument() throws SAXException {
  }

  /**
   * Matches on the local name; elements other than network and phonenumber need no closing work.
   */
  public final void endElement(String s, String s1, String s2) throws SAXException {
    if (s1.equals("network")) {
      this.inNetwork = false;
      return;
    }

    if (s1.equals("phonenumber")) {
      if (this.inPhoneNumber) {
        if (!this.phoneNumberSeen) {
          // An empty element still yields one empty entry, keeping one phoneNumbers entry per
          // phonenumber element.
          this.settings.phoneNumbers.add("");
        }
      }
      this.inPhoneNumber = false;
    }
  }

  public final void endPrefixMapping(String s) throws SAXException {
  }

  public final void ignorableWhitespace(char[] ac, int i, int j) throws SAXException {
  }

  public final void processingInstruction(String s, String s1) throws SAXException {
  }

  public final void setDocumentLocator(Locator locator) {
  }

  public final void skippedEntity(String s) throws SAXException {
  }

  public final void startDocument() throws SAXException {
  }

  public final void startElement(String ns, String name, String qName, Attributes attr) throws SAXException {
    int i;
    String tmp;
    int numAttr = attr.getLength();
    // Each attribute overwrites file, so the last one decides. value="false" gives false, while
    // value="yes" or any other attribute gives true. An element without attributes also gives
    // true.
    if (name.equals("file")) {
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        String value;
        if (qName.equals("value") && !(value = attr.getValue(i)).equals("true")) {
          if (value.equals("false")) {
            this.settings.file = false;
          } else {
            this.settings.file = true;
          }
        } else {
          this.settings.file = true;
        }
      }
      if (numAttr == 0) {
        this.settings.file = true;
        return;
      }
      return;
    }
    if (name.equals("capermission")) {
      return;
    }
    // One SystemIdEntry is appended per casystemid element, whatever its attributes hold.
    if (name.equals("casystemid")) {
      SystemIdEntry systemIdEntry;
      systemIdEntry = new SystemIdEntry();
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        if (qName.equals("entitlementquery")) {
          attr.getValue(i);
          continue;
        }

        if (qName.equals("id")) {
          attr.getValue(i);
          continue;
        }

        if (qName.equals("mmi")) {
          String value;
          if (!(value = attr.getValue(i)).equals("true")) {
            if (value.equals("false")) {
            }
          }
          continue;
        }

        if (qName.equals("messagepassing")) {
          String value;
          if (!(value = attr.getValue(i)).equals("true")) {
            if (value.equals("false")) {
            }
          }
          continue;
        }

        if (qName.equals("buy")) {
          String value;
          if (!(value = attr.getValue(i)).equals("true")) {
            if (value.equals("false")) {
            }
          }
        }
      }
      this.settings.systemIds.add(systemIdEntry);
      return;
    }

    if (name.equals("applifecyclecontrol")) {
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        String value;
        if (qName.equals("value")) {
          // A value other than true or false leaves lifecycleControl unchanged; an element with no
          // attributes sets it to true.
          if ((value = attr.getValue(i)).equals("true")) {
            this.settings.lifecycleControl = true;
          } else if (value.equals("false")) {
            this.settings.lifecycleControl = false;
          }
        }
      }
      if (numAttr == 0) {
        this.settings.lifecycleControl = true;
        return;
      }
      return;
    }

    if (name.equals("defaultisp")) {
      this.settings.defaultIsp = true;
      return;
    }

    if (name.equals("phonenumber")) {
      // Resets the seen flag so that text from an earlier phonenumber cannot suppress the empty
      // entry added when this one ends.
      this.inPhoneNumber = true;
      this.phoneNumberSeen = false;
      return;
    }

    if (name.equals("tuning")) {
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        if (qName.equals("value")) {
          String value;
          if (!(value = attr.getValue(i)).equals("true")) {
            if (!value.equals("false")) {
              // Throwing aborts the whole parse. The constructor logs it, and options read before
              // this element stay set.
              throw new SAXException("tuning value is incorrect");
            }
            continue;
          }

        }
        continue;
      }

      return;
    }

    if (name.equals("servicesel")) {
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        if (qName.equals("value")) {
          String value;
          if ((value = attr.getValue(i)).equals("true")) {
            this.settings.serviceSelection = true;
          } else {
            // A value other than true or false aborts the parse, just as for tuning.
            if (!value.equals("false")) {
              throw new SAXException("servicesel value is incorrect");
            }
            this.settings.serviceSelection = false;
          }
        }
      }
      return;
    }

    if (name.equals("userpreferences")) {
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        tmp = attr.getValue(i);
        // Values other than true or false for read or write leave the current setting unchanged.
        if (qName.equals("read")) {
          if (tmp.equals("true")) {
            this.settings.userRead = true;
          } else if (tmp.equals("false")) {
            this.settings.userRead = false;
          }
          continue;
        }

        if (qName.equals("write")) {
          if (tmp.equals("true")) {
            this.settings.userWrite = true;
          } else if (tmp.equals("false")) {
            this.settings.userWrite = false;
          }
        }
      }
      return;
    }

    // Host text becomes a permission only inside network. A host outside it leaves hostPending
    // set, so later text inside a network element is used instead.
    if (name.equals("network")) {
      this.inNetwork = true;
      return;
    }

    if (name.equals("host")) {
      // hostPending is set only when the element carries attributes, so a bare host element adds
      // no permission.
      for (i = 0; i < numAttr; ++i) {
        qName = attr.getQName(i);
        tmp = attr.getValue(i);
        if (qName.equals("action")) {
          this.hostAction = tmp;
        }
        this.hostPending = true;
      }
      return;
    }

    if (name.equals("dripfeed")) {
      for (i = 0; i < numAttr; ++i) {
        String value;
        if ((qName = attr.getQName(i)).equals("value")) {
          if ((value = attr.getValue(i)).equals("true")) {
            this.settings.dripFeed = true;
          } else if (value.equals("false")) {
            this.settings.dripFeed = false;
          }
        }
      }
      return;
    }

    if (name.equals("bd-vfs")) {
      for (i = 0; i < numAttr; ++i) {
        String value;
        if ((qName = attr.getQName(i)).equals("value")) {
          if ((value = attr.getValue(i)).equals("true")) {
            this.settings.vfs = true;
          } else if (value.equals("false")) {
            this.settings.vfs = false;
          }
        }
      }

      // As with file and applifecyclecontrol, a bd-vfs element without attributes turns the option
      // on.
      if (0 == numAttr) {
        this.settings.vfs = true;
      }
    }
  }

  public final void startPrefixMapping(String s, String s1) throws SAXException {
  }
}
