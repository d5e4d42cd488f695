/*
 * Reads a packet stream in two phases. readHeaders takes the leading packets to build a
 * SequenceHeader and an optional seeker, and readGranulePosition then measures each audio packet.
 * The header and seeker fields are shared between these calls, and resetState(true) clears them so
 * the next packet is again read as the first header.
 */
package unnamed;

import java.util.Arrays;

public final class AudioPacketReader extends AudioExtractor {
   public SequenceHeader header;
   public AllocationNode seeker;

   @Override
   public final long readGranulePosition(ParsableByteArray packet) {
      byte[] data = packet.data;
      // Only packets whose first byte is 0xFF are measured; any other packet yields -1.
      if (data[0] == -1) {
         int blockSizeKey = (data[2] & 255) >> 4;
         // Keys 6 and 7 are followed by a variable-length number, so the reader skips 4 bytes and
         // consumes that number before the block size is read.
         if (blockSizeKey == 6 || blockSizeKey == 7) {
            packet.skipBytes(4);
            packet.readUtf8EncodedLong();
         }

         int blockSize = AbstractTaskAdapter.readBlockSizeSamples(blockSizeKey, packet);
         // Rewinds so the caller sees the packet from its start.
         packet.setPosition(0);
         return blockSize;
      }

      return -1L;
   }

   @Override
   public final boolean readHeaders(ParsableByteArray packet, long position, RefCountedHolder setup) {
      byte[] data = packet.data;
      SequenceHeader current = this.header;
      // With no header yet, this packet is the first header: the header is parsed from offset 17,
      // and the format gets bytes 9 up to the limit.
      if (current == null) {
         this.header = new SequenceHeader(data, 17);
         setup.format = this.header.buildFormat(Arrays.copyOfRange(data, 9, packet.limit), null);
         return true;
      }

      byte packetType = data[0];
      // Low 7 bits equal to 3 mark a seek-table packet. The header is rebuilt with the same fields
      // plus the table, and a seeker is prepared with both positions at -1.
      if ((packetType & 127) == 3) {
         MultiRoleHolder2 seekTable = AtomicUpdaterStrategy.readSeekTable(packet);
         this.header = new SequenceHeader(current.minBlockSize, current.maxBlockSize, current.minFrameSize, current.maxFrameSize, current.sampleRate, current.channelCount, current.bitsPerSample, current.totalSamples, seekTable, current.metadata);
         AllocationNode node = new AllocationNode();
         node.header = this.header;
         node.seekTable = seekTable;
         node.startPosition = -1L;
         node.pendingPosition = -1L;
         this.seeker = node;
         return true;
      }

      // A 0xFF byte ends the header phase. The seeker, if any, starts at this packet's position,
      // and false stops header reading.
      if (packetType == -1) {
         if (this.seeker != null) {
            this.seeker.startPosition = position;
            setup.seeker = this.seeker;
         }

         ((MediaRequest) setup.format).getClass();
         return false;
      }

      return true;
   }

   @Override
   public final void resetState(boolean headerData) {
      super.resetState(headerData);
      if (headerData) {
         this.header = null;
         this.seeker = null;
      }

   }
}
