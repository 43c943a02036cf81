package com.quaronia.tutulive.dlnet.entity;

import java.util.List;

/**
 * A vote task with its candidates, from candidate/list. task carries the title and, in time, the
 * milliseconds left to vote; numberVote is the tickets the user has.
 */
public class VoteTaskResult {
    private RoomTaskResult task;
    private List<CandidateResult> candidate;
    private int numberVote;

    public RoomTaskResult getTask() {
        return task;
    }

    public List<CandidateResult> getCandidate() {
        return candidate;
    }

    public int getNumberVote() {
        return numberVote;
    }
}
