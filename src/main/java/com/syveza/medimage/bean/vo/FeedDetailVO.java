/*
 * Pairs one FeedVO with its list of CommentVO entries.
 */
package com.syveza.medimage.bean.vo;

import java.util.List;

public class FeedDetailVO {

    private FeedVO feed;
    private List<CommentVO> commentList;

    public FeedVO getFeed() {
        return feed;
    }

    public List<CommentVO> getCommentList() {
        return commentList;
    }
}
