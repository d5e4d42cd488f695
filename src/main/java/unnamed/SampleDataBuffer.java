/*
 * Stores sample bytes in a chain of fixed-size allocations drawn from a shared Allocator, and
 * reads them back out along with any encryption header and supplemental data. Each AllocationNode
 * covers the byte range from startPosition up to, but not including, endPosition of one
 * allocation, and links to the next node. readHead is the oldest kept node, readNode the read
 * cursor and writeNode the node being filled. preallocate backs the write node before data
 * arrives, the static readers walk the chain by absolute position, and discardTo returns used
 * allocations to the pool. Allocator fields are changed only inside synchronized(allocator).
 */
package unnamed;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class SampleDataBuffer {
    public final Allocator allocator;
    public final int allocationLength;
    /**
     * Scratch space for header bytes read out of the chain, 32 bytes to start; readSampleData
     * reserves the size each header needs before reading into it.
     */
    public final ParsableByteArray scratch;
    /**
     * Absolute position of the next byte to write; preallocate reads it but does not advance it.
     */
    public long writePosition;
    /**
     * Oldest node that still holds an allocation; discardTo releases nodes from here forward.
     */
    public AllocationNode readHead;
    public AllocationNode readNode;
    public AllocationNode writeNode;

    public SampleDataBuffer(Allocator allocator) {
        this.allocator = allocator;
        int size = allocator.individualAllocationSize;
        this.allocationLength = size;
        this.scratch = new ParsableByteArray(32);
        // All three cursors start on one node covering 0 up to allocationLength; its allocation is
        // attached later by preallocate.
        AllocationNode allocationNode = new AllocationNode(0L, size);
        this.readHead = allocationNode;
        this.readNode = allocationNode;
        this.writeNode = allocationNode;
    }

    /**
     * Copies length bytes starting at an absolute position into byteBuffer, first skipping nodes
     * that end at or before that position, then copying node by node across boundaries. It returns
     * the node holding the next unread byte so the next read can start there without a rescan.
     * Example with 100-byte nodes: position 250 and length 120 copy 50 bytes from the node at 200
     * and 70 from the node at 300, returning that last node. The chain must already reach position
     * + length.
     */
    public static AllocationNode readToBuffer(AllocationNode allocationNode, long position, ByteBuffer byteBuffer, int length) {
        while (position >= allocationNode.endPosition) {
            allocationNode = (AllocationNode) allocationNode.next;
        }
        int remaining = length;
        while (remaining > 0) {
            int min = Math.min(remaining, (int) (allocationNode.endPosition - position));
            Allocation allocation = (Allocation) allocationNode.allocation;
            // The index into the backing array is the distance from the node's start plus the
            // allocation's own offset within its data array.
            byteBuffer.put(allocation.data, (int) (position - allocationNode.startPosition) + allocation.offset, min);
            remaining -= min;
            position += min;
            // Step on once a node is used up, so the returned node is the one the next byte falls
            // in.
            if (position == allocationNode.endPosition) {
                allocationNode = (AllocationNode) allocationNode.next;
            }
        }
        return allocationNode;
    }

    /**
     * Same walk as readToBuffer but into a byte array, filling target from index 0; length -
     * remaining is the next write index.
     */
    public static AllocationNode readToArray(AllocationNode allocationNode, long position, byte[] target, int length) {
        while (position >= allocationNode.endPosition) {
            allocationNode = (AllocationNode) allocationNode.next;
        }
        int remaining = length;
        while (remaining > 0) {
            int min = Math.min(remaining, (int) (allocationNode.endPosition - position));
            Allocation allocation = (Allocation) allocationNode.allocation;
            System.arraycopy(allocation.data, (int) (position - allocationNode.startPosition) + allocation.offset, target, length - remaining, min);
            remaining -= min;
            position += min;
            allocationNode = allocationNode.endPosition == position ? (AllocationNode) allocationNode.next : allocationNode;
        }
        return allocationNode;
    }

    public static AllocationNode readSampleData(AllocationNode allocationNode, DecoderInputBuffer decoderInputBuffer, SampleInfo sampleInfo, ParsableByteArray scratch) {
        int subsampleCount;
        // Encrypted sample: read the signal byte, the IV and the subsample layout first.
        if (decoderInputBuffer.hasFlag(1073741824)) {
            long offset = sampleInfo.offset;
            scratch.reserve(1);
            AllocationNode signalNode = readToArray(allocationNode, offset, scratch.data, 1);
            long ivPosition = offset + 1;
            byte signalByte = scratch.data[0];
            // The signal byte's top bit says whether a subsample table follows and its low seven
            // bits give the IV size, so 0x88 means a table with an 8-byte IV.
            boolean hasSubsamples = (signalByte & 128) != 0;
            int ivSize = signalByte & Byte.MAX_VALUE;
            CryptoInfoData cryptoInfoData = decoderInputBuffer.cryptoInfo;
            byte[] currentIv = cryptoInfoData.iv;
            // The IV array is reused and zeroed for each sample, so an IV shorter than the array
            // leaves zeros, not bytes from an earlier sample, at its end.
            if (currentIv == null) {
                cryptoInfoData.iv = new byte[16];
            } else {
                Arrays.fill(currentIv, (byte) 0);
            }
            AllocationNode node = readToArray(signalNode, ivPosition, cryptoInfoData.iv, ivSize);
            long position = ivPosition + ivSize;
            // A 2-byte unsigned subsample count follows the IV only when the top bit was set;
            // otherwise the sample counts as a single subsample.
            if (hasSubsamples) {
                scratch.reserve(2);
                node = readToArray(node, position, scratch.data, 2);
                position += 2;
                subsampleCount = scratch.readUnsignedShort();
            } else {
                subsampleCount = 1;
            }
            // Existing size arrays are reused when long enough; only the first subsampleCount
            // entries are written below, so later entries may hold old values.
            int[] clearSizes = cryptoInfoData.clearSizes;
            if (clearSizes == null || clearSizes.length < subsampleCount) {
                clearSizes = new int[subsampleCount];
            }
            int[] encryptedSizes = cryptoInfoData.encryptedSizes;
            if (encryptedSizes == null || encryptedSizes.length < subsampleCount) {
                encryptedSizes = new int[subsampleCount];
            }
            if (hasSubsamples) {
                // Each table entry is 6 bytes, a 2-byte clear size then a 4-byte encrypted size,
                // so 3 subsamples take 18 bytes.
                int subsampleDataLength = subsampleCount * 6;
                scratch.reserve(subsampleDataLength);
                AllocationNode subsampleNode = readToArray(node, position, scratch.data, subsampleDataLength);
                long subsampleEnd = position + subsampleDataLength;
                scratch.setPosition(0);
                for (int index = 0; index < subsampleCount; index++) {
                    clearSizes[index] = scratch.readUnsignedShort();
                    encryptedSizes[index] = scratch.readUnsignedIntToInt();
                }
                node = subsampleNode;
                position = subsampleEnd;
            } else {
                // Without a table the whole rest of the sample after the header is encrypted.
                // Example: offset 100, size 500 and an 8-byte IV put position at 109, giving 500 -
                // 9 = 491 encrypted bytes.
                clearSizes[0] = 0;
                encryptedSizes[0] = sampleInfo.size - ((int) (position - sampleInfo.offset));
            }
            TrackEncryption trackEncryption = (TrackEncryption) sampleInfo.cryptoData;
            int sdkInt = Util.SDK_INT;
            byte[] key = trackEncryption.key;
            byte[] iv = cryptoInfoData.iv;
            int cryptoMode = trackEncryption.cryptoMode;
            int encryptedBlocks = trackEncryption.encryptedBlocks;
            int clearBlocks = trackEncryption.clearBlocks;
            // The same arrays, key and IV are set on both the app-side crypto info and
            // MediaCodec.CryptoInfo, so both refer to the same array instances.
            cryptoInfoData.numSubSamples = subsampleCount;
            cryptoInfoData.clearSizes = clearSizes;
            cryptoInfoData.encryptedSizes = encryptedSizes;
            cryptoInfoData.key = key;
            cryptoInfoData.iv = iv;
            cryptoInfoData.mode = cryptoMode;
            cryptoInfoData.encryptedBlocks = encryptedBlocks;
            cryptoInfoData.clearBlocks = clearBlocks;
            MediaCodec.CryptoInfo frameworkCryptoInfo = cryptoInfoData.frameworkCryptoInfo;
            frameworkCryptoInfo.numSubSamples = subsampleCount;
            frameworkCryptoInfo.numBytesOfClearData = clearSizes;
            frameworkCryptoInfo.numBytesOfEncryptedData = encryptedSizes;
            frameworkCryptoInfo.key = key;
            frameworkCryptoInfo.iv = iv;
            frameworkCryptoInfo.mode = cryptoMode;
            // The encrypted and clear block pattern is applied only from SDK 24; the getClass()
            // call makes a null holder fail here with a NullPointerException.
            if (Util.SDK_INT >= 24) {
                CryptoPatternHolder patternHolder = cryptoInfoData.patternHolder;
                patternHolder.getClass();
                CryptoPatternHolder.setPattern(patternHolder, encryptedBlocks, clearBlocks);
            }
            // Move the sample window past the header so the payload read below starts at the first
            // data byte; in the example above, offset becomes 109 and size 491.
            long sampleOffset = sampleInfo.offset;
            int bytesRead = (int) (position - sampleOffset);
            sampleInfo.offset = sampleOffset + bytesRead;
            sampleInfo.size -= bytesRead;
            allocationNode = node;
        }
        // The sample carries supplemental data after its length-prefixed main payload.
        if (decoderInputBuffer.hasFlag(268435456)) {
            // A 4-byte length gives the main payload size and the rest of the sample after the
            // payload is supplemental. Example: size 1000 leaves 996 after the length, and a
            // 900-byte payload leaves 96 supplemental bytes.
            scratch.reserve(4);
            AllocationNode lengthNode = readToArray(allocationNode, sampleInfo.offset, scratch.data, 4);
            int sampleLength = scratch.readUnsignedIntToInt();
            sampleInfo.offset += 4;
            sampleInfo.size -= 4;
            decoderInputBuffer.ensureSpaceForWrite(sampleLength);
            AllocationNode dataNode = readToBuffer(lengthNode, sampleInfo.offset, decoderInputBuffer.data, sampleLength);
            sampleInfo.offset += sampleLength;
            int supplementalLength = sampleInfo.size - sampleLength;
            sampleInfo.size = supplementalLength;
            Buffer buffer = decoderInputBuffer.supplementalData;
            // The supplemental buffer is reused when its capacity is enough and cleared so writing
            // starts at zero; otherwise a new buffer of the exact size is allocated.
            if (buffer == null || buffer.capacity() < supplementalLength) {
                buffer = ByteBuffer.allocate(supplementalLength);
            } else {
                ((Buffer) buffer).clear();
            }
            decoderInputBuffer.supplementalData = (ByteBuffer) buffer;
            // Returns the node after the supplemental data, so a following read starts beyond the
            // whole sample.
            return readToBuffer(dataNode, sampleInfo.offset, decoderInputBuffer.supplementalData, sampleInfo.size);
        }
        // Plain case: the whole remaining sample, after any encryption header, goes into the data
        // buffer.
        decoderInputBuffer.ensureSpaceForWrite(sampleInfo.size);
        return readToBuffer(allocationNode, sampleInfo.offset, decoderInputBuffer.data, sampleInfo.size);
    }

    // Hands every allocation that lies wholly before the given position back to the allocator.
    public final void discardTo(long absolutePosition) {
        AllocationNode allocationNode;
        // A position of -1 means there is nothing to discard.
        if (absolutePosition == -1) {
            return;
        }
        while (true) {
            allocationNode = this.readHead;
            // Stops at the first node that still holds a byte at or after the position; that node
            // and the ones after it stay.
            if (absolutePosition < allocationNode.endPosition) {
                break;
            }
            Allocator allocator = this.allocator;
            Allocation allocation = (Allocation) allocationNode.allocation;
            // The allocation is pushed back on the allocator's free stack, and notifyAll wakes any
            // threads waiting on the allocator's monitor.
            synchronized (allocator) {
                Allocation[] available = allocator.availableAllocations;
                int index = allocator.availableCount;
                allocator.availableCount = index + 1;
                available[index] = allocation;
                allocator.allocatedCount--;
                allocator.notifyAll();
            }
            AllocationNode head = this.readHead;
            // Clearing the node's allocation and link detaches it from the chain. Example with
            // 100-byte nodes: discardTo(250) releases the nodes at 0 and 100, and the node at 200
            // becomes the head.
            head.allocation = null;
            AllocationNode next = (AllocationNode) head.next;
            head.next = null;
            this.readHead = next;
        }
        // If the read cursor lay in a released node, it moves to the new head so it no longer
        // refers to a released allocation.
        if (this.readNode.startPosition < allocationNode.startPosition) {
            this.readNode = allocationNode;
        }
    }

    /**
     * Makes sure writeNode has backing memory and returns how many of length bytes fit before its
     * end. Example: writeNode ending at 300, writePosition 260 and length 100 return 40.
     */
    public final int preallocate(int length) {
        AllocationNode allocationNode = this.writeNode;
        // Only a node without an allocation gets one; a node that is already backed is left as is.
        if (((Allocation) allocationNode.allocation) == null) {
            Allocator allocator = this.allocator;
            Allocation allocation;
            // Reuse a free allocation if there is one, otherwise create a new one.
            synchronized (allocator) {
                // allocatedCount counts the allocation about to be handed out, in both branches.
                int allocatedCount = allocator.allocatedCount + 1;
                allocator.allocatedCount = allocatedCount;
                int availableCount = allocator.availableCount;
                if (availableCount > 0) {
                    Allocation[] available = allocator.availableAllocations;
                    // Pop from the top of the free stack and null the emptied slot.
                    int index = availableCount - 1;
                    allocator.availableCount = index;
                    allocation = available[index];
                    allocation.getClass();
                    allocator.availableAllocations[allocator.availableCount] = null;
                } else {
                    allocation = new Allocation(new byte[allocator.individualAllocationSize], 0);
                    Allocation[] available = allocator.availableAllocations;
                    // The free array doubles once more allocations exist than it has slots, so
                    // discardTo has room to push each one back.
                    if (allocatedCount > available.length) {
                        allocator.availableAllocations = Arrays.copyOf(available, available.length * 2);
                    }
                }
            }
            // The next node begins where this one ends, keeping the chain one empty node ahead of
            // the write node.
            AllocationNode newNode = new AllocationNode(this.writeNode.endPosition, this.allocationLength);
            allocationNode.allocation = allocation;
            allocationNode.next = newNode;
        }
        return Math.min(length, (int) (this.writeNode.endPosition - this.writePosition));
    }
}
