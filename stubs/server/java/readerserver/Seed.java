/*
 * Part of the in-memory stand-in of the app's server (see ReaderServer): the seed data read from
 * /reader-data.json, and the state users build up (kept in memory until reset()).
 */
package readerserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Seed {
    String imageUrl, imageUrlLb, apkBase;
    List<Map<String, String>> bookTypes, carousel, notices, products;
    List<Book> books;
    List<String> recommendIndex;
    Map<String, String> aboutu, version;
    List<HelpType> helpTypes;
    List<Comment> comments;

    static final class Book {
        String bookId, bookName, bookAuthor, page, typeOrderby, bookTypeName, bookStatus, bookDesc, bookIco, updateTime;
        int channel, words, hits, collections;
        List<Chapter> chapters;
    }

    static final class Chapter {
        String chapterId, chapterTitle, isFree, text;
        int price;
    }

    static final class HelpType {
        String id, name;
        List<Map<String, String>> helpList;
    }

    static final class Comment {
        String id, bookId, nikeName, commentContent, createTime;
        long seq;
        List<Map<String, Object>> replies = new ArrayList<>();
    }

    static final class User {
        String phone, pwd, nickName, vip = "0", mobile = "";
        int readBi;
    }

    /** A row of a user's list (reading record, consumption, order), newest kept first. */
    static final class Row {
        final String userName;
        final Map<String, Object> fields;
        Row(String userName, Map<String, Object> fields) {
            this.userName = userName;
            this.fields = fields;
        }
    }

    // ---- user state ----
    final Map<String, User> users = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> bought = new HashSet<>();          // userName + "/" + chapterId
    final Set<String> claimedImeis = new HashSet<>();
    final List<Row> records = new ArrayList<>();          // reading records, one per user and book
    final List<Row> consumption = new ArrayList<>();
    final List<Row> orders = new ArrayList<>();
    long seq;

    static Seed load() {
        try (InputStreamReader in = new InputStreamReader(
                Seed.class.getResourceAsStream("/reader-data.json"), StandardCharsets.UTF_8)) {
            Seed s = new Gson().fromJson(in, Seed.class);
            for (Comment c : s.comments) {
                c.seq = ++s.seq;
                c.id = "c" + c.seq;
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /reader-data.json", e);
        }
    }

    Book book(String id) {
        for (Book b : books) if (b.bookId.equals(id)) return b;
        return null;
    }
}
