package com.quatetec.resultJ.clustering;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Score;
import com.quatetec.resultJ.TreeParameters;

import java.util.Arrays;

public abstract class AbstractLinkage {
    
    protected final TreeParameters settings;
    protected final TreeCluster[] clusters;
    protected final Score[] scores;
    protected int count;
    protected final int max;
    TreeCluster root;

    /**
     * AbstractLinkage
     * @param settings tree parameters.
     * @param nodes initial clusters.
     */
    public AbstractLinkage(TreeParameters settings, TreeCluster[] nodes) {
        this.settings = settings;
        this.count = nodes.length;
        // n leaves plus at most n - 1 merges fit in 2n slots. copyOf pads the extra slots with
        // null.
        this.max = count * 2;
        this.clusters = Arrays.copyOf(nodes, max);
        // Triangular matrix including the diagonal. For 3 nodes, max is 6 and there are 6*7/2 = 21
        // entries.
        this.scores = new Score[max * (max + 1) / 2];
    }

    /**
     * Create and populate the matrix of distances of scores
     */
    public void setScore() {
        for (int i=0; i<count; i++) {
            // Called before any merge, while count is still the number of leaves. The diagonal is
            // left null.
            clusters[i].setRef(i);
            if (i < count - 1) {
                for (int j=i + 1; j<count; j++) {
                    setScore(i, j, clusters[i].getScore( 
                            settings.mode, 
                            clusters[j]));
                }
            }
        }
    }
    
    /**
     * Symmetric, so (i, j) and (j, i) share a slot. With max 6, (1, 3) maps to 21 - 15 + 2 = 8.
     */
    int index(int i, int j) {
        return (i > j) ?
            scores.length - (max - j) * (max - j + 1) / 2 + i - j:
            scores.length - (max - i) * (max - i + 1) / 2 + j - i;
    }

    /**
     * Get score in the matrix between nodes i and j.
     * @param i index of first node.
     * @param j index of second node.
     * @return score.
     */
    public Score s(int i, int j) {
        return scores[index(i, j)];
    }


    /**
     * Get distance in the matrix between nodes i and j.
     * @param i index of first node.
     * @param j index of second node.
     * @return value of the score.
     */
    public float d(int i, int j) {
        return s(i, j).value;
    }


    /**
     * Set score in the matrix between nodes i and j.
     * @param i index of first node.
     * @param j index of second node.
     * @param score score to set.
     */
    public void setScore(int i, int j, Score score) {
        // A null score is stored as is, and the minimum search skips it.
        if (score != null) {
            score.setIndex(i, j);
        }
        scores[index(i, j)] = score;
    }


    private boolean findAndJoin() {
        // Starts from a sentinel so an empty search still hands a score to join. Ties keep the
        // first score in array order, since the comparison is strict.
        Score min = new Score(Double.MAX_VALUE);
        for (Score score : scores) {
            if (score != null) {    
                if (clusters[score.a].isAlive()) {
                    if (clusters[score.b].isAlive()) {
                        if (score.value < min.value) {
                            min = score;
                        }
                    }
                }
            }
        }
        return join(min);
    }
    
    private void logScores() {
        for (int i=0; i<count; i++) {
            String log = i + "\t " + clusters[i].isAlive() + "\t ";
            for (int j=0; j<i; j++) {
                log += s(i, j) + "\t ";
            }
            RJ.log(log);
        }
    }


    private boolean join(Score score) {
        // A false return is what stops the loop in getRoot.
        if (!score.isActive()) return false;
        
        TreeCluster node1 = clusters[score.a];
        TreeCluster node2 = clusters[score.b];
        if (node1 == null || node2 == null) return false;

        node1.kill();
        node2.kill();
        node2.setOrientation(score);
        // The new cluster goes into slot count before merge runs, and count is raised only
        // afterwards. So merge receives indexAB equal to the new slot.
        clusters[count] = new TreeCluster(node1, node2, score, null);
        merge(score.a, score.b, count);
        count += 1;
        return true;
    }

    /**
     * Merges components a and b into the union component.
     *
     * @param indexA  component a to merge
     * @param indexB  component b to merge
     * @param indexAB component (a+b)
     */
    public abstract void merge(int indexA, int indexB, int indexAB);
    
    /**
     * Get Dendogram
     * @return Dendogram
     */
    public TreeCluster getRoot() {
        // The tree is built once and cached. The root is the last cluster created, which is the
        // single node itself when there is only one.
        if (root == null && count > 0) {
            boolean isRunning = true;
            while (isRunning) {
                isRunning = findAndJoin();
            }
            root = clusters[count - 1];
        }
        return root;
    }
}
