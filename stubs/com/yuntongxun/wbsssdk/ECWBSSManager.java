/*
 * Stand-in for the whiteboard SDK's board engine (com.yuntongxun.wbsssdk, not served). The engine
 * is a renderer and its rooms live on the vendor's servers; here the rooms, their documents,
 * pages and the strokes made on each page are kept in memory, results come back on the main
 * thread, and nothing is drawn. Document conversion gives one page per uploaded file.
 */
package com.yuntongxun.wbsssdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.wbsssdk.document.ECWBSSDocument;
import com.yuntongxun.wbsssdk.room.ECWBSSRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ECWBSSManager {

    static final int OK = 200;
    static final int ROOM_NOT_EXIST = 368100;
    static final int WRONG_PASSWORD = 368101;
    static final int ROOM_FULL = 368102;
    static final int PAGE_OUT_OF_RANGE = 368103;
    static final int DOCUMENT_NOT_EXIST = 368104;
    static final int FILE_NOT_EXIST = 368105;
    static final int NOTHING_TO_UNDO = 368126;
    static final int NOTHING_TO_REDO = 368127;
    static final int UNSUPPORTED_TYPE = 368224;
    /** The board (document 0) has this many pages. */
    static final int BOARD_PAGES = 10;

    private static final Map<Integer, Room> rooms = new HashMap<>();
    private static int nextRoomId = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The room this device is in. */
    private Room current;

    static class Room {
        int id;
        String password;
        int memberLimit;
        int nextDocId = 1;
        int currentDoc;
        final Set<String> members = new HashSet<>();
        final Map<Integer, ECWBSSDocument> docs = new LinkedHashMap<>();
        /** "doc:page" -> {strokes, undone}. */
        final Map<String, int[]> strokes = new HashMap<>();

        int[] pageStrokes() {
            String key = currentDoc + ":" + docs.get(currentDoc).getCurrentPage();
            int[] s = strokes.get(key);
            if (s == null) {
                s = new int[2];
                strokes.put(key, s);
            }
            return s;
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private static ECWBSSDocument copy(ECWBSSDocument d) {
        ECWBSSDocument c = new ECWBSSDocument();
        c.setRoomId(d.getRoomId());
        c.setDocumentId(d.getDocumentId());
        c.setDocumentName(d.getDocumentName());
        c.setPageCount(d.getPageCount());
        c.setCurrentPage(d.getCurrentPage());
        c.setDocumentType(d.getDocumentType());
        c.setFilePath(d.getFilePath());
        return c;
    }

    private static ECWBSSRoom roomOf(Room room) {
        ECWBSSRoom r = new ECWBSSRoom();
        r.setRoomId(room.id);
        r.setPassword(room.password);
        r.setMemberLimit(room.memberLimit);
        r.setRoomType(1);
        r.setRoleId(1);
        return r;
    }

    /** Tells the listener which page of which document the window shows now. */
    private void showPage(final Room room) {
        final ECWBSSDocument doc = copy(room.docs.get(room.currentDoc));
        post(new Runnable() {
            @Override
            public void run() {
                if (ECWbss.notifyListener != null) {
                    ECWbss.notifyListener.onLoadPngImage(doc);
                }
            }
        });
    }

    public void createRoom(final ECWBSSRoom request, final ECWBSSRoomManager.OnCreateRoomListener listener) {
        final Room room = new Room();
        synchronized (rooms) {
            room.id = nextRoomId++;
            rooms.put(room.id, room);
        }
        room.password = request.getPassword();
        room.memberLimit = request.getMemberLimit();
        ECWBSSDocument board = new ECWBSSDocument();
        board.setRoomId(room.id);
        board.setDocumentName("whiteboard");
        board.setPageCount(BOARD_PAGES);
        board.setCurrentPage(1);
        room.docs.put(0, board);
        room.members.add(ECWbss.userId);
        current = room;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCreateRoom(new ECWBSSError(OK), roomOf(room));
            }
        });
        showPage(room);
    }

    public void joinRoom(ECWBSSRoom request, final ECWBSSRoomManager.OnJoinRoomListener listener) {
        final Room room = rooms.get(request.getRoomId());
        int code = OK;
        String json = null;
        if (room == null) {
            code = ROOM_NOT_EXIST;
        } else if (room.password != null && !room.password.equals(request.getPassword())) {
            code = WRONG_PASSWORD;
        } else if (!room.members.contains(ECWbss.userId) && room.memberLimit > 0
                && room.members.size() >= room.memberLimit) {
            code = ROOM_FULL;
        } else {
            room.members.add(ECWbss.userId);
            current = room;
            json = roomData(room);
        }
        final int result = code;
        final String data = json;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onJoinRoom(new ECWBSSError(result), room == null ? null : roomOf(room), data);
            }
        });
        if (code == OK) {
            showPage(room);
        }
    }

    private static String roomData(Room room) {
        try {
            JSONObject o = new JSONObject();
            o.put("curDocid", String.valueOf(room.currentDoc));
            o.put("curPage", String.valueOf(room.docs.get(room.currentDoc).getCurrentPage()));
            JSONArray docs = new JSONArray();
            for (ECWBSSDocument d : room.docs.values()) {
                docs.put(new JSONObject().put("id", d.getDocumentId())
                        .put("filename", d.getDocumentName()).put("pages", d.getPageCount()));
            }
            o.put("docs", docs);
            return o.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public void leaveRoom(ECWBSSRoom request, final ECWBSSRoomManager.OnLeaveRoomListener listener) {
        final Room room = rooms.get(request.getRoomId());
        final int code = room != null && room.members.remove(ECWbss.userId) ? OK : ROOM_NOT_EXIST;
        if (room != null && room == current) {
            current = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeaveRoom(new ECWBSSError(code), room == null ? null : roomOf(room));
            }
        });
    }

    public void setLineColor(ECWBSSColor color, int alpha) {
    }

    public void getPen(int drawType, int shape) {
    }

    public void getEraser(int drawType) {
    }

    public void setLineSize(int size, int drawType) {
    }

    public void setLineShape(int shape, int drawType) {
    }

    public void setScalSize(float scale) {
    }

    /** A stroke the board view took from the user's finger, on the page shown. */
    public void stroke() {
        if (current != null) {
            int[] s = current.pageStrokes();
            s[0]++;
            s[1] = 0;
        }
    }

    public void clearCurrentPageOfDocument(ECWBSSDocument doc, String password,
                                           final ECWBSSDocumentManager.OnClearCurrentPageListener listener) {
        Room room = rooms.get(doc.getRoomId());
        if (room != null) {
            int[] s = room.pageStrokes();
            s[0] = 0;
            s[1] = 0;
        }
        final int code = room == null ? ROOM_NOT_EXIST : OK;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onClearCurrentPage(new ECWBSSError(code));
                }
            });
        }
    }

    public void drawUndo(int roomId, final ECWBSSDocumentManager.OnDrawUndoListener listener) {
        int code = NOTHING_TO_UNDO;
        if (current != null && current.pageStrokes()[0] > 0) {
            int[] s = current.pageStrokes();
            s[0]--;
            s[1]++;
            code = OK;
        }
        final int result = code;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDrawUndo(new ECWBSSError(result));
            }
        });
    }

    public void drawRedo(final ECWBSSDocumentManager.OnDrawRedoListener listener) {
        int code = NOTHING_TO_REDO;
        if (current != null && current.pageStrokes()[1] > 0) {
            int[] s = current.pageStrokes();
            s[1]--;
            s[0]++;
            code = OK;
        }
        final int result = code;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDrawRedo(new ECWBSSError(result));
            }
        });
    }

    public void setDocBackgroundColor(int roomId, int docId, int red, int green, int blue,
                                      final ECWBSSDocumentManager.OnSetDocBackgroundColorListener listener) {
        final int code = rooms.get(roomId) == null ? ROOM_NOT_EXIST : OK;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSetDocBackgroundColor(new ECWBSSError(code));
            }
        });
    }

    public void shareDocument(ECWBSSDocument doc, final ECWBSSDocumentManager.OnShareDocumentListener listener) {
        Room room = rooms.get(doc.getRoomId());
        ECWBSSDocument target = room == null ? null : room.docs.get(doc.getDocumentId());
        if (target != null) {
            room.currentDoc = target.getDocumentId();
            target.setCurrentPage(Math.max(1, doc.getCurrentPage()));
        }
        final int code = room == null ? ROOM_NOT_EXIST : target == null ? DOCUMENT_NOT_EXIST : OK;
        final ECWBSSDocument result = target == null ? null : copy(target);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onShareDocument(new ECWBSSError(code), result);
            }
        });
        if (code == OK) {
            showPage(room);
        }
    }

    public void uploadDocument(final ECWBSSDocument doc, final ECWBSSDocumentManager.OnUpLoadDocumentListener listener) {
        final Room room = rooms.get(doc.getRoomId());
        final File file = doc.getFilePath() == null ? null : new File(doc.getFilePath());
        String name = file == null ? "" : file.getName().toLowerCase();
        int code = OK;
        if (room == null) {
            code = ROOM_NOT_EXIST;
        } else if (!name.matches(".*\\.(bmp|png|jpg|jpeg|ppt|pptx|doc|docx|pdf)")) {
            code = UNSUPPORTED_TYPE;
        } else if (!file.isFile()) {
            code = FILE_NOT_EXIST;
        }
        final int result = code;
        post(new Runnable() {
            @Override
            public void run() {
                if (result == OK) {
                    listener.onDocUploadProcess(file.length(), file.length(), doc);
                }
                listener.onUploadDocument(new ECWBSSError(result), doc);
            }
        });
        if (code != OK) {
            return;
        }
        final ECWBSSDocument converted = copy(doc);
        converted.setDocumentId(room.nextDocId++);
        converted.setDocumentName(file.getName());
        converted.setPageCount(1);
        converted.setCurrentPage(1);
        room.docs.put(converted.getDocumentId(), converted);
        post(new Runnable() {
            @Override
            public void run() {
                if (ECWbss.notifyListener != null) {
                    ECWbss.notifyListener.onConverResultNotify(new ECWBSSError(OK), copy(converted));
                }
            }
        });
    }

    public void gotoPrevPageOfDocument(ECWBSSDocument doc, ECWBSSDocumentManager.OnGotoPageListener listener) {
        step(rooms.get(doc.getRoomId()), -1, listener);
    }

    public void gotoNextPageOfDocument(ECWBSSDocument doc, ECWBSSDocumentManager.OnGotoPageListener listener) {
        step(rooms.get(doc.getRoomId()), 1, listener);
    }

    public void gotoPage(int page, ECWBSSDocument doc, ECWBSSDocumentManager.OnGotoPageListener listener) {
        turnTo(rooms.get(doc.getRoomId()), doc.getDocumentId(), page, listener);
    }

    private void step(Room room, int step, ECWBSSDocumentManager.OnGotoPageListener listener) {
        int docId = room == null ? 0 : room.currentDoc;
        int page = room == null ? 0 : room.docs.get(docId).getCurrentPage() + step;
        turnTo(room, docId, page, listener);
    }

    private void turnTo(Room room, int docId, int page, final ECWBSSDocumentManager.OnGotoPageListener listener) {
        ECWBSSDocument d = room == null ? null : room.docs.get(docId);
        int code = room == null ? ROOM_NOT_EXIST : d == null ? DOCUMENT_NOT_EXIST
                : page < 1 || page > d.getPageCount() ? PAGE_OUT_OF_RANGE : OK;
        if (code == OK) {
            room.currentDoc = docId;
            d.setCurrentPage(page);
        }
        final int result = code;
        final ECWBSSDocument shown = d == null ? null : copy(d);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGotoPage(new ECWBSSError(result), shown);
            }
        });
        if (code == OK) {
            showPage(room);
        }
    }
}
