package routedefault;

import java.util.ArrayList;

/**
 * Binary min-heap of RouteVertex kept in an ArrayList and ordered by CostComparator.compareCost.
 * The children of index i sit at 2i+1 and 2i+2. push sifts a new vertex up and returns where it
 * landed, pop takes the root and sifts the moved last element down, and reposition restores order
 * for one index after that vertex's cost changes.
 */
public final class NodeHeap {
   public ArrayList heap = new ArrayList();
   private final CostComparator comparator = new CostComparator();

   private void swap(int idx1, int idx2) {
      RouteVertex first = (RouteVertex)this.heap.get(idx1);
      ArrayList list = this.heap;
      RouteVertex second = (RouteVertex)this.heap.get(idx2);
      list.set(idx1, second);
      this.heap.set(idx2, first);
   }

   private int compare(int idx1, int idx2) {
      CostComparator comparator = this.comparator;
      RouteVertex first = (RouteVertex)this.heap.get(idx1);
      RouteVertex second = (RouteVertex)this.heap.get(idx2);
      return CostComparator.compareCost(first, second);
   }

   public final int push(RouteVertex vertex) {
      int index = this.heap.size();
      this.heap.add(vertex);

      int parent;
      // Example: with 3 entries, the new vertex goes in at index 3 with parent 1. It swaps while
      // it is strictly cheaper, so a vertex with equal cost stays below its parent.
      for(; index != 0; index = parent) {
         parent = (index - 1) / 2;
         if(this.compare(index, parent) >= 0) {
            break;
         }

         this.swap(index, parent);
      }

      return index;
   }

   /**
    * Calling pop on an empty heap throws from ArrayList.get(0). With one entry, the element is
    * replaced by itself and then removed, leaving the heap empty.
    */
   public final RouteVertex pop() {
      RouteVertex top = (RouteVertex)this.heap.get(0);
      this.heap.set(0, (RouteVertex)this.heap.get(this.heap.size() - 1));
      this.heap.remove(this.heap.size() - 1);
      int index = 0;

      while(true) {
         int smallest = index * 2 + 1;
         int right = index * 2 + 2;
         // Picks the cheaper of the current entry and its left child, then compares that with the
         // right child, so the entry swaps with its cheapest child.
         if(this.heap.size() <= smallest || this.compare(index, smallest) <= 0) {
            smallest = index;
         }

         if(this.heap.size() > right && this.compare(smallest, right) > 0) {
            smallest = right;
         }

         if(smallest == index) {
            break;
         }

         this.swap(smallest, index);
         index = smallest;
      }

      return top;
   }

   public final void reposition(int position) {
      int index;
      int parent;
      // Sifts up first. If the entry moved, it is already cheaper than its old children, so the
      // sift down below is skipped.
      for(index = position; index != 0; index = parent) {
         parent = (index - 1) / 2;
         if(this.compare(index, parent) >= 0) {
            break;
         }

         this.swap(index, parent);
      }

      // Sift down only when the entry did not move up.
      if(index >= position) {
         while(true) {
            int smallest = index * 2 + 1;
            int right = index * 2 + 2;
            if(this.heap.size() <= smallest || this.compare(index, smallest) <= 0) {
               smallest = index;
            }

            if(this.heap.size() > right && this.compare(smallest, right) > 0) {
               smallest = right;
            }

            if(smallest == index) {
               break;
            }

            this.swap(smallest, index);
            index = smallest;
         }
      }

   }
}
